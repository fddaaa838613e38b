/*
 * Shows the payment skin as a dialog and turns its two buttons into a pay or cancel outcome,
 * reported to the plugin and the PaymentProcessor. createView loads the skin through SkinView,
 * hands its theme version to the processor and routes both buttons to onClick. confirm and cancel
 * either open a second confirmation, leaving this dialog open as its parent, or report the outcome
 * themselves and dismiss.
 */
package com.valriza.gui;

import android.view.View;

import com.valriza.framework.CocosPlugin;
import com.valriza.payment.PaymentProcessor;

import java.util.Map;

/**
 * The pay dialog of the SMS plugins, built from the "CustomPaymentLayout" skin: view id 0 sends the
 * payment SMS, id 1 (and the back key) cancels. The event config "two_confirmation_config" can ask
 * for a second confirmation before either: PayConfirmDialog before paying, ConfirmDialog before
 * giving up.
 */
public final class PaymentDialog extends BaseDialog implements View.OnClickListener {

	private final CocosPlugin plugin;
	private final Map params;
	private final PaymentProcessor customPayment;

	private PaymentDialog(CocosPlugin plugin, Map params, PaymentProcessor customPayment) {
		super(plugin.context);
		this.plugin = plugin;
		this.params = params;
		this.customPayment = customPayment;
		// Only the buttons and the back key end the dialog, because a touch outside it does
		// nothing.
		setCanceledOnTouchOutside(false);
	}

	public static BaseDialog create(CocosPlugin plugin, Map params, PaymentProcessor customPayment) {
		return new PaymentDialog(plugin, params, customPayment);
	}

	@Override
	public final View createView() {
		final SkinView paymentSkin = new SkinView("com.valriza.gui.CustomPaymentLayout", params);

		View dialogView = paymentSkin.createView(context);
		// This is passed before the buttons are wired, so the processor already knows the skin's
		// theme when a payment starts.
		customPayment.setThemeVersion(paymentSkin.getThemeVersion());

		// The skins use ids 0 and 1 for their buttons; a skin that lacks one simply leaves that
		// button without a listener.
		View okButton = dialogView.findViewById(0);
		if (okButton != null)
			okButton.setOnClickListener(this);
		View cancelButton = dialogView.findViewById(1);
		if (cancelButton != null)
			cancelButton.setOnClickListener(this);
		return dialogView;
	}

	@Override
	public final void onClick(View v) {
		// Any view other than id 0 counts as cancel.
		if (v.getId() == 0)
			confirm();
		else
			cancel();
	}

	private boolean isConfigOn(String key) {
		// A value is on only when it is "1" or "true" in any case; null or any other text is off.
		String value = plugin.ccInc.getSharedPreferences("two_confirmation_config", key);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	private void confirm() {
		if (isConfigOn("two_confirmation_pay")) {
			PayConfirmDialog.create(this, plugin, customPayment, params).show();
			return;
		}
		customPayment.setCustomButtonOkPressed(true);
		plugin.executeSendSms();
		dismiss();
	}

	/**
	 * Overrides Dialog.cancel, so the back key reports the cancel too.
	 */
	@Override
	public final void cancel() {
		if (isConfigOn("two_confirmation_back")) {
			ConfirmDialog.create(this, plugin, customPayment, params).show();
			return;
		}
		customPayment.setCustomButtonCancelPressed(true);
		plugin.setPayCancel();
		dismiss();
	}
}
