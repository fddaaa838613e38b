/*
 * Dialog click listener whose onClick does nothing.
 */
package com.valriza;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final ValriZaApi api;

    EmptyDialogClickListener(ValriZaApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
