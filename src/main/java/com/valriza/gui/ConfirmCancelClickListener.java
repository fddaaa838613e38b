/*
 * Handles the ConfirmDialog button that backs out of giving up, closing only the dialog it was
 * built with.
 */
package com.valriza.gui;

import android.view.View;

final class ConfirmCancelClickListener implements View.OnClickListener {

	ConfirmCancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	final ConfirmDialog dialog;

	/**
	 * The user did not give up: only this dialog closes, the parent pay dialog stays open.
	 */
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
