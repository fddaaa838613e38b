/*
 * Shows a long toast on the owning manager's activity warning that the plugin asset is missing;
 * PluginManager posts it to the UI thread.
 */
package com.valriza.framework;

import android.widget.Toast;

final class PluginLoadErrorNotifier implements Runnable {
	final PluginManager owner;

	PluginLoadErrorNotifier(PluginManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.cocos.getActivity(),
				"ERROR: plugin.xml is missing. Add plugins.xml to assets folder.",
				Toast.LENGTH_LONG).show();
	}
}
