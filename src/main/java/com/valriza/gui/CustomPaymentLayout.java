/*
 * Builds the built-in pay card with contentName, itemName and the getPriceText price on separate
 * lines; a missing param is shown empty.
 */
package com.valriza.gui;

import android.content.Context;
import android.view.View;

/**
 * Built-in skin of the payment dialog: id 0 confirms the payment, id 1 cancels it.
 */
public class CustomPaymentLayout extends SkinDialogLayout {

	public CustomPaymentLayout(Context context) {
		super(context);
	}

	@Override
	protected View createView() {
		return buildDialog("支付确认",
				"游戏：" + getParam("contentName") + "\n道具：" + getParam("itemName")
						+ "\n价格：" + getPriceText() + "元\n确认后将发送短信完成支付",
				"确认", "取消");
	}
}
