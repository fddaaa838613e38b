/*
 * Runs logcat as child processes to keep a rolling set of log files. onCreate registers
 * LogReceiver for both actions, schedules the check alarm and sends the first collect broadcast.
 * The receiver side, LogCollectorThread and LogFileComparator work through the package-level
 * static helpers and share lock. Every child process gets StreamReaderThreads that drain its
 * stdout and stderr.
 */
package com.valriza.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.valriza.Config;
import com.valriza.LogTag;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Writes the logcat output into "Log.log" in the SDK's log folder. A collect broadcast starts a
 * new collection: the log buffer is cleared, "Log.log" is renamed after its date and only the
 * newest files are kept. A check broadcast, every 10 minutes, starts one when "Log.log" has grown
 * past Config.MEMORY_LOG_FILE_MAX_SIZE.
 */
public class LogService extends Service {

	static final String collectLogAction = "com.valriza.log.COLLECT";

	static final String checkLogAction = "com.valriza.log.CHECK";

	private static final String LOG_FILE = "Log.log";

	private static final int MAX_LOG_FILES = 7;

	/**
	 * Holds a single permit, so only one holder at a time can run while it is acquired.
	 */
	final Semaphore lock = new Semaphore(1);

	/**
	 * Gives names with no colons, which are valid file names and sort by time when compared as
	 * text.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

	private File logDir;

	/**
	 * Holds the logcat process currently writing Log.log.
	 */
	private Process collector;

	/**
	 * Holds the logcat process of the previous collection, kept running until finishCollect so
	 * that there is never a gap without a collector.
	 */
	private Process lastCollector;

	private LogReceiver receiver;

	private PendingIntent checkIntent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logDir = FileUtils.getSubDir(this, Config.LOG_DIR);
		receiver = new LogReceiver(this);
		IntentFilter filter = new IntentFilter(collectLogAction);
		filter.addAction(checkLogAction);
		registerReceiver(receiver, filter);
		// onDestroy cancels the alarm with this same PendingIntent. The RTC alarm first fires
		// 600000 ms (10 minutes) from now and then about every 10 minutes, and it does not wake a
		// sleeping device.
		checkIntent = PendingIntent.getBroadcast(this, 0, new Intent(checkLogAction), 0);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + 600000L, 600000L, checkIntent);
		// The first collection starts right away instead of waiting for the alarm.
		sendBroadcast(new Intent(collectLogAction));
	}

	@Override
	public void onDestroy() {
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(checkIntent);
		unregisterReceiver(receiver);
		// Destroyed so the logcat child does not outlive the service.
		if (collector != null)
			collector.destroy();
		super.onDestroy();
	}

	/**
	 * "2015-01-31_20-00-00.log" gives "2015-01-31_20-00-00".
	 */
	static String getFileNameDate(String fileName) {
		// lastIndexOf strips only the final extension, and a name without a dot comes back whole.
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	static void checkLog(LogService service) {
		// length() is 0 for a missing file, so a missing Log.log never starts a collection.
		if (new File(service.logDir, LOG_FILE).length() > Config.MEMORY_LOG_FILE_MAX_SIZE)
			new LogCollectorThread(service).start();
	}

	/**
	 * Clears the logcat buffer; the running collector has written it already.
	 */
	static void clearLogCache(LogService service) throws IOException, InterruptedException {
		// waitFor blocks the calling thread until logcat exits, and draining both streams keeps
		// the child from blocking on a full pipe.
		Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-c" });
		new StreamReaderThread(service, process.getInputStream()).start();
		new StreamReaderThread(service, process.getErrorStream()).start();
		process.waitFor();
	}

	final List listLogFiles() {
		List files = new ArrayList();
		// A missing folder or a failed listing gives an empty list.
		File[] all = logDir == null ? null : logDir.listFiles();
		if (all != null) {
			for (File file : all) {
				if (file.isFile() && file.getName().endsWith(".log"))
					files.add(file);
			}
		}
		return files;
	}

	static List sortLogFiles(LogService service, List files) {
		Collections.sort(files, new LogFileComparator(service));
		return files;
	}

	/**
	 * Takes the list sorted "Log.log" first, then oldest first. Deletes the oldest dated files so
	 * that MAX_LOG_FILES remain with the renamed "Log.log".
	 */
	static void handleLogFiles(LogService service, List sortedFiles) {
		int count = sortedFiles.size();
		// Walks from the front of the sorted list, skipping Log.log, until count drops to
		// MAX_LOG_FILES. For example, 9 files with Log.log first lose their two oldest dated
		// files.
		for (int i = 0; i < sortedFiles.size() && count > MAX_LOG_FILES; i++) {
			File file = (File) sortedFiles.get(i);
			if (!LOG_FILE.equals(file.getName())) {
				FileUtils.delete(file);
				count--;
			}
		}
		File current = new File(service.logDir, LOG_FILE);
		// The file is renamed after its last write time, so its name marks when that log ends; a
		// failed rename is ignored.
		if (current.exists())
			current.renameTo(new File(service.logDir,
					service.dateFormat.format(new Date(current.lastModified())) + ".log"));
	}

	/**
	 * Starts a new logcat writing to "Log.log"; the one before keeps running until finishCollect.
	 */
	final void startCollect() throws IOException {
		lastCollector = collector;
		// -v time stamps each line, and -f makes logcat write the file itself.
		collector = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-f",
				new File(logDir, LOG_FILE).getPath() });
		new StreamReaderThread(this, collector.getInputStream()).start();
		new StreamReaderThread(this, collector.getErrorStream()).start();
	}

	/**
	 * Ends the collector of the previous collection, now that the new one runs.
	 */
	final void finishCollect() {
		if (lastCollector != null) {
			lastCollector.destroy();
			lastCollector = null;
		}
	}

	final void recordError(String error) {
		try {
			// Opened in append mode, so errors build up across runs; a failure to write is only
			// logged.
			FileWriter writer = new FileWriter(new File(logDir, "error.txt"), true);
			writer.write(dateFormat.format(new Date()) + " " + error + "\n");
			writer.close();
		} catch (Exception e) {
			LogTag.verbose("recordError error: " + e);
		}
	}
}
