/*
 * Wraps the JSON object of an incoming service call and reads its members as strings without
 * throwing.
 */
package com.valriza.framework;

import org.json.JSONObject;

/**
 * Incoming ValriZa service method arguments held in a JSON object.
 *
 */
public class CocosArgs {
	
	private JSONObject json;
	
	public CocosArgs(JSONObject json) {
		this.json = json;
	}

	/**
	 * Returns the argument as a string.
	 * @param name		The name of the argument.
	 * @return			The argument as a string, or null if it is absent or unreadable.
	 */
	public String getString(String name) {
		String ret = null;
		try {
			// A null json or a value getString cannot read falls into the empty catch, so the
			// caller gets null instead of an exception.
			if (json.has(name))
				ret = json.getString(name);
		} catch (Exception e) {
		}
		return ret;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// With a null json the result is an empty string.
		if (json != null)
			builder.append(json);
		return builder.toString();
	}
}
