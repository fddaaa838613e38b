// Stand-in for the TalkingData game analytics SDK class com.tendcloud.tenddata.TalkingDataGA
// (outside code): it only logs.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

	private static final String TAG = "TalkingDataGA";

	/**
	 * This only logs, while real TalkingData sets up its analytics here.
	 */
	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init " + appId + " " + channelId);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
