/*
 * Routes two LogService broadcast actions: the collect action starts a new LogCollectorThread so
 * onReceive returns quickly, while the check action runs LogService.checkLog on the receiving
 * thread. Other actions are ignored.
 */
package com.valriza.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogReceiver extends BroadcastReceiver {

	final LogService logService;

	LogReceiver(LogService logService) {
		this.logService = logService;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (LogService.collectLogAction.equals(action)) {
			final Thread thread = new LogCollectorThread(logService);
			thread.start();
		} else if (LogService.checkLogAction.equals(action)) {
			LogService.checkLog(logService);
		}
	}
}
