/*
 * Handles the ConfirmDialog button that confirms giving up, reporting the cancel through the
 * static state that ConfirmDialog keeps.
 */
package com.valriza.gui;

import android.view.View;

final class ConfirmOkClickListener implements View.OnClickListener {

	ConfirmOkClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	final ConfirmDialog dialog;

	/**
	 * The user confirmed giving up: marks the cancel press, tells the plugin the payment was
	 * cancelled, then closes the parent dialog and this one.
	 */
	public final void onClick(View v) {
		// Each static is checked for null, so a missing payment, plugin or parent dialog skips
		// only its own step; this dialog is always dismissed.
		if (ConfirmDialog.customPayment != null) {
			ConfirmDialog.customPayment.setCustomButtonCancelPressed(true);
		}
		if (ConfirmDialog.plugin != null)
			ConfirmDialog.plugin.setPayCancel();
		if (ConfirmDialog.parentDialog != null)
			ConfirmDialog.parentDialog.dismiss();
		this.dialog.dismiss();
	}
}
