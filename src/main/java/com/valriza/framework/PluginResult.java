package com.valriza.framework;

import org.json.JSONObject;

public final class PluginResult {
	/**
	 * Indexed by PluginStatus ordinal, so this list must stay in the same order as the enum.
	 */
	public static String[] messages = new String[] { "No result", "OK", "Class not found", "Illegal access",
			"Instantiation error", "Malformed url", "IO error", "Invalid action", "Error" };
	private boolean handled = false;
	private String json;
	private String message;
	private final int joButton;
	private final int joType;

	public PluginResult(PluginStatus PluginResult) {
		this(PluginResult, messages[PluginResult.ordinal()]);
	}

	public PluginResult(PluginStatus PluginResult, String s) {
		this.joButton = PluginResult.ordinal();
		// The type is 1 when a message is given and 5 when the message is null.
		this.joType = s != null ? 1 : 5;
		this.message = s;
	}

	public final String toJson() {
		if (json == null) {
			json = JSONObject.quote(message);
		}
		return json;
	}

	public final boolean isHandled() {
		return handled;
	}
}
