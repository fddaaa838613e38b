/*
 * Posted by PaymentManager when a payment finishes; run takes the log collector's upload JSON and
 * posts it as log type 5, only logging any exception.
 */
package com.valriza.payment;

import com.valriza.LogTag;

import org.json.JSONObject;

final class LogUploadTask implements Runnable {
	LogUploadTask(PaymentManager manager) {
		this.manager = manager;
	}

	final PaymentManager manager;

	public final void run() {
		try {
			JSONObject jsonInfo = this.manager.ccInc.getLogCollector()
					.getUpLoadInfo();
			this.manager.ccInc.postLogFile(5, jsonInfo.toString());
		} catch (Exception e) {
			LogTag.verbose("postLog error: " + e);
		}
	}
}
