/*
 * Builds the built-in second pay confirmation, whose message shows the price converted from fen by
 * getPriceText and the itemName param.
 */
package com.valriza.gui;

import android.content.Context;
import android.view.View;

/**
 * Built-in skin of the second pay confirmation: id 0 pays, id 1 cancels the payment.
 */
public class CustomPayConfirmLayout extends SkinDialogLayout {

	public CustomPayConfirmLayout(Context context) {
		super(context);
	}

	@Override
	protected View createView() {
		return buildDialog("二次确认",
				"确认支付" + getPriceText() + "元购买" + getParam("itemName") + "？",
				"确认支付", "取消");
	}
}
