/*
 * Builds a confirmation dialog from a skin layout and wires its OK and cancel buttons. create
 * stores the parent dialog, plugin, custom payment and params in static fields, so the latest
 * call's values are shared by every instance and by any listener that reads them. createView
 * depends on those statics, so create must run first.
 */
package com.valriza.gui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valriza.framework.CocosPlugin;
import com.valriza.payment.PaymentProcessor;

import java.util.Map;

public final class ConfirmDialog extends BaseDialog {

	static PaymentProcessor customPayment;
	static BaseDialog parentDialog;
	static CocosPlugin plugin;
	private static Map params;
	private Button okButton;
	private Button cancelButton;

	private ConfirmDialog(Context context) {
		super(context);
	}

	public static BaseDialog create(BaseDialog parentDialog, CocosPlugin plugin,
			PaymentProcessor customPayment, Map params) {
		ConfirmDialog.parentDialog = parentDialog;
		ConfirmDialog.plugin = plugin;
		ConfirmDialog.customPayment = customPayment;
		ConfirmDialog dialog = new ConfirmDialog(plugin.context);
		ConfirmDialog.params = params;
		return dialog;
	}

	@Override
	public final View createView() {
		final SkinView customConfirmSkin = new SkinView("com.valriza.gui.CustomConfirmLayout",params);
		
		View dialogView = customConfirmSkin.createView(context);
		
		// Buttons are found by the fixed view ids 0 (OK) and 1 (cancel) set by the skin layout; a
		// missing id leaves that button without a listener.
		this.okButton = (Button) dialogView.findViewById(0);
		if (this.okButton != null) {
			this.okButton.setOnClickListener(new ConfirmOkClickListener(this));
		}
		
		this.cancelButton = (Button) dialogView.findViewById(1);
		if (this.cancelButton != null) {
			this.cancelButton.setOnClickListener(new ConfirmCancelClickListener(this));
		}
		return dialogView;
	}
}
