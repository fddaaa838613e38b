/*
 * Holds one event received from the server: its id, its raw body, and a flat map of the body's
 * top-level JSON keys to their string values, built once in the constructor.
 */
package com.valriza.event;

import com.valriza.LogTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEntry {

	private String eventId;
	private String body;

	private Map events = new HashMap();
	
	public EventEntry(String eventId, String body) {
		this.eventId = eventId;
		this.body = body;
		try {
			// If the body is not a JSON object, the error is only logged and events stays the
			// empty map set at its declaration, never null.
			events = parseEvents(body);
		} catch (Exception e) {
			LogTag.verbose("parseEvents error: " + e);
		}
	}
	
	private static Map parseEvents(String eventBody) throws JSONException {
		JSONObject json = new JSONObject(eventBody);
		Iterator keys = json.keys();
		
		Map result = new HashMap();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			if (json.has(key))
				result.put(key, json.getString(key));
		}
		return result;
	}

	public String getBody() {
		return body;
	}

	public String getEventId() {
		return eventId;
	}
	
	public Map getEvents() {
		return events;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("eventId: " + eventId).append(", body: " + body);
		return builder.toString();
	}

}
