/*
 * Broadcast receiver registered by CocosPlugin.registerPayReceiver that logs every intent it gets
 * and hands it to the owning plugin's onPayResult.
 */
package com.valriza.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valriza.LogTag;

final class PayReceiver extends BroadcastReceiver {

	final CocosPlugin plugin;

	PayReceiver(CocosPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogTag.debug("call PayReceiver onReceive: " + intent);
		plugin.onPayResult(context, intent);
	}
}
