/*
 * Keeps the server time of the last successful NTP sync together with the elapsedRealtime reading
 * that goes with it, and derives the current time from the two. start stores the application
 * context and calls sync, whose thread runs run. run updates all three sync fields under the
 * object's lock, so getNetworkTime never sees a mix of old and new values.
 */
package com.valriza.util;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.valriza.LogTag;
import com.valriza.NetConstants;

/**
 * Process-wide clock set from a network time server through NtpClient. Until a server has
 * answered, the device clock is used.
 */
public final class NetworkClock implements Runnable {

	private static NetworkClock instance;

	private boolean synced;

	private long ntpTime;

	private long elapsedAtSync;

	private Context context;

	public static synchronized NetworkClock getInstance() {
		if (instance == null)
			instance = new NetworkClock();
		return instance;
	}

	/**
	 * Syncs once; after a server has answered, later calls do nothing. The time server is the host
	 * of the SDK's server setting (NetConstants).
	 */
	public final void start(Context context) {
		// The application context is kept so that no Activity is held for the life of the process.
		this.context = context.getApplicationContext();
		if (!isSynced())
			sync();
	}

	/**
	 * Asks the time server again on a thread of its own, so the caller never waits.
	 */
	public final void sync() {
		new Thread(this, "network_clock").start();
	}

	@Override
	public final void run() {
		NtpClient client = new NtpClient();
		// A null context (sync called before start) or an unanswered request skips the update,
		// leaving any earlier sync in place.
		if (context != null && client.requestNtpTime(Uri.parse(NetConstants.getServerIp(context)).getHost())) {
			synchronized (this) {
				ntpTime = client.getNtpTime();
				elapsedAtSync = client.getElapsedAtSync();
				synced = true;
			}
		} else {
			LogTag.verbose("ntp sync failed, device clock in use");
		}
	}

	private synchronized boolean isSynced() {
		return synced;
	}

	/**
	 * The server time of the last sync moved on by the time elapsed since, or the device clock
	 * when no server has answered.
	 */
	public final synchronized long getNetworkTime() {
		if (!synced)
			return System.currentTimeMillis();
		// elapsedRealtime counts from boot and ignores changes to the device clock. For example,
		// 2000 ms after a sync at server time T, this returns T + 2000.
		return ntpTime + (SystemClock.elapsedRealtime() - elapsedAtSync);
	}

	public final long getTime() {
		return getNetworkTime();
	}

	public final long getCurrentTime() {
		return getNetworkTime();
	}
}
