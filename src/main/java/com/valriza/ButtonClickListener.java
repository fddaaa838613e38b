/*
 * Click listener that opens the API's menu dialog, using the API's context and menu items, when
 * the view with id 1000 is clicked.
 */
package com.valriza;

import android.view.View;

/**
 * View.OnClickListener
 */
final class ButtonClickListener implements View.OnClickListener {

	final ValriZaApi api;

	ButtonClickListener(ValriZaApi api) {
		this.api = api;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case 1000:
			// If the menu has no items, no dialog opens. Clicks on any other view id are ignored.
			if (api.menuItems.size() > 0) {
				api.showMenuDialog(api.context, api.menuItems);
			}
			break;
		default:
			break;
		}
	}
}
