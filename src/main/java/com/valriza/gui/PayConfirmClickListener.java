/*
 * Handles the pay button of PayConfirmDialog, acting through the static payment, plugin and parent
 * dialog that PayConfirmDialog holds.
 */
package com.valriza.gui;

import android.view.View;

final class PayConfirmClickListener implements View.OnClickListener {

	PayConfirmClickListener(PayConfirmDialog dialog) {
		this.dialog = dialog;
	}

	final PayConfirmDialog dialog;

	/**
	 * The user confirmed the payment a second time: marks the OK press, has the plugin send the
	 * payment SMS, then closes the parent dialog and this one.
	 */
	public final void onClick(View v) {
		// A null static skips only its step, and this dialog is still always dismissed.
		if (PayConfirmDialog.customPayment != null) {
			PayConfirmDialog.customPayment.setCustomButtonOkPressed(true);
		}
		if (PayConfirmDialog.plugin != null)
			PayConfirmDialog.plugin.executeSendSms();
		if (PayConfirmDialog.parentDialog != null)
			PayConfirmDialog.parentDialog.dismiss();
		this.dialog.dismiss();
	}
}
