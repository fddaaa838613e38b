// Stand-in for the CocoData analytics SDK class com.coco.CCAnalyse (outside code): it records the
// events it is given in a list a test can read, and logs them.
package com.coco;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CCAnalyse {

	private static final String TAG = "CCAnalyse";

	/** Every call, as "name:argument", in order. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private static void record(String name, String value) {
		events.add(name + ":" + value);
		Log.i(TAG, name + " " + value);
	}

	public static void init(Context context, String appId, String channelId) {
		record("init", appId + "|" + channelId);
	}

	public static void onResume(Context context) {
		record("onResume", context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("onPause", context.getClass().getName());
	}

	public static void onEvent(String event, boolean realTime) {
		record("onEvent", event);
	}

	public static void onEventBegin(String event, boolean realTime) {
		record("onEventBegin", event);
	}

	public static void onEventEnd(String event) {
		record("onEventEnd", event);
	}
}
