/*
 * Runs one log collection pass off the receiving thread while holding logService's lock: it clears
 * the log cache, sorts and handles the existing log files, then starts collection and finishes it
 * one second later. Any exception is printed and passed to recordError after the lock has been
 * released.
 */
package com.valriza.util;

import android.util.Log;

import java.util.List;

final class LogCollectorThread extends Thread {

	final LogService logService;

	public LogCollectorThread(LogService logService) {
		super("LogCollectorThread");
		this.logService = logService;
		Log.d("LogService", "LogCollectorThread is create");
	}

	@Override
	public final void run() {
		try {
			logService.lock.acquire();
			try {
				LogService.clearLogCache(logService);
				List logFileList = logService.listLogFiles();
				List sortedList = LogService.sortLogFiles(logService, logFileList);
				LogService.handleLogFiles(logService, sortedList);
				logService.startCollect();
				Thread.sleep(1000L);
				logService.finishCollect();
			} finally {
				logService.lock.release();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			logService.recordError(Log.getStackTraceString(ex));
		}
	}
}
