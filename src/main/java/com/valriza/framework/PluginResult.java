/*
 * Holds a plugin call's outcome as a PluginStatus ordinal and a message that defaults to the text
 * for that status; toJson quotes the message once and caches it.
 */
package com.valriza.framework;

import org.json.JSONObject;

public final class PluginResult {
	/**
	 * Indexed by PluginStatus.ordinal(), so its order must match the enum's constants; a status
	 * without a text here makes the one-argument constructor throw.
	 */
	public static String[] messages = new String[] { "No result", "OK", "Class not found", "Illegal access",
			"Instantiation error", "Malformed url", "IO error", "Invalid action", "Error" };
	private boolean handled = false;
	private String json;
	private String message;
	private final int status;
	private final int messageType;

	public PluginResult(PluginStatus status) {
		this(status, messages[status.ordinal()]);
	}

	public PluginResult(PluginStatus status, String message) {
		this.status = status.ordinal();
		this.messageType = message != null ? 1 : 5;
		this.message = message;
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
