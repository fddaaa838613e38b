/*
 * Provides a single static helper that records a monthly payment as a small order_status XML file.
 */
package com.valriza.util;

import android.content.Context;

import com.valriza.LogTag;
import com.valriza.xml.UidXmlParser;

/**
 * Keeps a record of a confirmed monthly payment in the SDK's shared data folder (external storage
 * when mounted, else the app's files), so the subscription is known for this user.
 */
public final class MonthlyPayUtility {

	/**
	 * Writes the SDK's user id and the payment time to fileName in the data folder, replacing an
	 * earlier record.
	 */
	public static void writeUserIdentifyToSD(Context context, String fileName) {
		String uid = new UidXmlParser(context).getUid();
		// A null uid is written as an empty uid element. pay_time is epoch milliseconds from the
		// device clock, not NetworkClock.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order_status>\n<uid>"
				+ (uid == null ? "" : uid) + "</uid>\n<pay_time>" + System.currentTimeMillis()
				+ "</pay_time>\n</order_status>\n";
		FileUtils.writeFile(xml, FileUtils.getSubDir(context, "data/"), fileName);
		LogTag.debug("writeUserIdentifyToSD: " + fileName + ", uid=" + uid);
	}
}
