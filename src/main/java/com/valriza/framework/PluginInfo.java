/*
 * Describes one payment plugin and creates it lazily. loadPlugin loads the class by name, checks
 * that it extends CocosPlugin, creates it through its no-argument constructor and caches it in
 * instance. It then has PluginInitializer run initialize on the UI thread.
 */
package com.valriza.framework;

import com.valriza.LogTag;
import com.valriza.payment.IPaymentSdkType;

public final class PluginInfo {

	public String service = "";
	public String operator = "";
	public String className = "";
	public String jarPath = "";
	public String mccmnc = "";
	public int type = IPaymentSdkType.UNKNOWN;

	public boolean onload = false;
	public boolean isDefault = false;

	public CocosPlugin instance;

	public PluginInfo(final String service, final String operator,
			final String className, final String jarPath, final String mccmnc,
			final int type, final boolean onload, final boolean isDefault) {
		this.service = service;
		this.operator = operator;
		this.className = className;
		this.jarPath = jarPath;
		this.mccmnc = mccmnc;
		this.type = type;
		this.onload = onload;
		this.isDefault = isDefault;
	}

	public final CocosPlugin loadPlugin(final CocosInterface cocosInterface) {
		// Later calls return the cached plugin without initializing it again.
		if (instance != null)
			return instance;

		Class pluginClass = null;
		try {
			cocosInterface.getActivity();
			if (className != null)
				pluginClass = Class.forName(className);

		} catch (NoClassDefFoundError e) {
			LogTag.verbose("getClassByName error: " + e);
		} catch (Exception e) {
			LogTag.verbose("getClassByName error: " + e);
		}

		// A missing class, a class that is not a CocosPlugin, or a failed constructor leaves
		// instance null, so the method returns null; only the lookup and constructor failures are
		// logged.
		if ((pluginClass != null)
				&& (CocosPlugin.class.isAssignableFrom(pluginClass))) {
			if (instance == null) {
				try {
					instance = (CocosPlugin) pluginClass.newInstance();
				} catch (IllegalAccessException e) {
					LogTag.verbose("newInstance error: " + e);
				} catch (InstantiationException e) {
					LogTag.verbose("newInstance error: " + e);
				}
			}
			// runOnUiThread runs the initializer at once when called on the UI thread and
			// otherwise queues it, so in the latter case the plugin may be returned before its
			// ccInc is set.
			if (instance != null)
				cocosInterface.getActivity().runOnUiThread(
						new PluginInitializer(this, cocosInterface));
		}
		return instance;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{service: " + service).append(
				"|operator: " + operator).append("|class: " + className);
		builder.append("|jar: " + jarPath).append("|mccmnc: " + mccmnc).append(
				"|onload: " + onload);
		builder.append("|type: " + type).append("|default: " + isDefault)
				.append("}");
		return builder.toString();
	}
}
