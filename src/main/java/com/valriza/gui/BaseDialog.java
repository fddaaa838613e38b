/*
 * A Dialog base that drops the title bar and takes its whole content view from the subclass's
 * createView when the dialog is created.
 */
package com.valriza.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A title-less dialog whose content is the view that createView() builds when it is first shown.
 */
public abstract class BaseDialog extends Dialog {

	protected Context context;

	protected BaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	public abstract View createView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android rejects window features requested after content is set, so this must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createView());
	}
}
