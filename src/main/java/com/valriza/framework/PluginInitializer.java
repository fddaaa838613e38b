/*
 * Runnable posted by PluginInfo.loadPlugin that initializes the cached plugin with the host
 * interface and logs the plugin info with its version.
 */
package com.valriza.framework;

import com.valriza.LogTag;

final class PluginInitializer implements Runnable {

	final PluginInfo info;
	private final CocosInterface cocosInterface;

	PluginInitializer(PluginInfo info, CocosInterface cocosInterface) {
		this.info = info;
		this.cocosInterface = cocosInterface;
	}

	@Override
	public final void run() {
		info.instance.initialize(cocosInterface);
		LogTag.info(info + ", version: %s", info.instance.getVersion());
	}
}
