/*
 * Handles a choice from the menu dialog by comparing the chosen label text. 更多游戏 (more games)
 * calls moreApps, and 关于 (about) calls showAbout.
 */
package com.valriza;

import android.content.DialogInterface;

final class MenuClickListener implements DialogInterface.OnClickListener {

    final ValriZaApi api;
    private final CharSequence[] items;

    MenuClickListener(ValriZaApi api, CharSequence[] items) {
        this.api = api;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes the items array the dialog was built from. Any other label does nothing.
        if (items[which].equals("更多游戏")) {
            api.moreApps();
        } else if (items[which].equals("关于")) {
            api.showAbout();
        }
    }

}
