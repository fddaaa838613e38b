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
			events = parseEvents(body);
		} catch (Exception e) {
			LogTag.verbose("parseEvents error: " + e);
		}
	}
	
	private static Map parseEvents(String eventBody) throws JSONException {
		JSONObject obj = new JSONObject(eventBody);
		Iterator keys = obj.keys();
		
		Map rtMap = new HashMap();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			if (obj.has(key))
				rtMap.put(key, obj.getString(key));
		}
		return rtMap;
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
