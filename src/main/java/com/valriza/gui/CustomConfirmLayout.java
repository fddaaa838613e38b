/*
 * Builds the built-in back-confirmation card, whose message names the item from the itemName
 * param; a missing itemName leaves the name empty.
 */
package com.valriza.gui;

import android.content.Context;
import android.view.View;

/**
 * Built-in skin of the back confirmation: id 0 gives up the payment, id 1 returns to it.
 */
public class CustomConfirmLayout extends SkinDialogLayout {

	public CustomConfirmLayout(Context context) {
		super(context);
	}

	@Override
	protected View createView() {
		return buildDialog("提示", "确定放弃购买" + getParam("itemName") + "？",
				"确定", "取消");
	}
}
