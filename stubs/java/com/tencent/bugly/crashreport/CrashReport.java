// Stand-in for the Bugly crash reporting SDK class com.tencent.bugly.crashreport.CrashReport
// (outside code; Maven serves Bugly only as an Android AAR): it only logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	/**
	 * This only logs, while real Bugly starts catching and reporting crashes.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug) {
		Log.i("CrashReport", "initCrashReport " + appId + " debug=" + debug);
	}
}
