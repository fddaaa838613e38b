/*
 * Holds the drawing shared by the built-in skins. Subclasses compose the title, message and button
 * texts from their params and call buildDialog, which returns a fixed-width card laid out in code
 * with dp sizes converted by dp2px. Callers then find the buttons by the view ids 0 and 1 that the
 * card assigns.
 */
package com.valriza.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Base of the built-in skins: a centred white card with a title, a message and two buttons, the
 * left one with view id 0 and the right one with view id 1.
 */
abstract class SkinDialogLayout extends PaymentLayout {

	SkinDialogLayout(Context context) {
		super(context);
	}

	final String getParam(String key) {
		// A null map and a missing or null value both give "", so the message texts never contain
		// "null".
		Object value = params == null ? null : params.get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * itemPrice is in fen, so "600" is shown as "6.00"; a price that is not a number is shown as
	 * it is.
	 */
	final String getPriceText() {
		String price = getParam("itemPrice");
		try {
			// Locale.US keeps a dot as the decimal mark. For example, "1" gives "0.01", while an
			// empty price fails to parse and comes back empty.
			return String.format(Locale.US, "%.2f", Double.parseDouble(price) / 100);
		} catch (NumberFormatException e) {
			return price;
		}
	}

	final View buildDialog(String title, String message, String okText, String cancelText) {
		LinearLayout card = new LinearLayout(mContext);
		card.setOrientation(LinearLayout.VERTICAL);
		int padding = dp2px(16);
		card.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp2px(8));
		card.setBackgroundDrawable(background);
		// The card is 280 dp wide, as tall as its content and centred in a FrameLayout parent.
		card.setLayoutParams(new FrameLayout.LayoutParams(dp2px(280),
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		TextView titleView = new TextView(mContext);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		card.addView(titleView);

		TextView messageView = new TextView(mContext);
		messageView.setText(message);
		messageView.setTextSize(15);
		messageView.setTextColor(Color.DKGRAY);
		// Only top and bottom padding is set, to space the message from the title and the buttons.
		messageView.setPadding(0, padding, 0, padding);
		card.addView(messageView);

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(createButton(0, okText));
		buttons.addView(createButton(1, cancelText));
		card.addView(buttons);
		return card;
	}

	private Button createButton(int id, String text) {
		Button button = new Button(mContext);
		button.setId(id);
		button.setText(text);
		// A width of 0 with weight 1 makes the two buttons share the row equally.
		button.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}
}
