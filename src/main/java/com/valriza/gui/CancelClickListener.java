/*
 * Handles the cancel button of the pay-confirm dialog. It marks the custom payment's cancel press,
 * tells the plugin the payment was canceled, then dismisses the parent dialog and this dialog.
 */
package com.valriza.gui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	CancelClickListener(PayConfirmDialog dialog) {
		this.dialog = dialog;
	}

	final PayConfirmDialog dialog;

	public final void onClick(View v) {
		if (PayConfirmDialog.customPayment != null) {
			PayConfirmDialog.customPayment.setCustomButtonCancelPressed(true);
		}
		if (PayConfirmDialog.plugin != null)
			PayConfirmDialog.plugin.setPayCancel();
		if (PayConfirmDialog.parentDialog != null)
			PayConfirmDialog.parentDialog.dismiss();
		this.dialog.dismiss();
	}

}
