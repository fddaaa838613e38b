package com.valriza.util;

import android.os.SystemClock;

import com.valriza.LogTag;

/**
 * Process-wide clock set from a network time server through NtpClient. Until a server has
 * answered, the device clock is used.
 */
public final class NetworkClock implements Runnable {

	/**
	 * No public time server is asked. When nothing answers on this host, NtpClient fails at once
	 * and the device clock stays in use.
	 */
	private static final String NTP_HOST = "127.0.0.1";

	private static NetworkClock instance;

	private boolean synced;

	private long ntpTime;

	private long elapsedAtSync;

	public static synchronized NetworkClock getInstance() {
		if (instance == null)
			instance = new NetworkClock();
		return instance;
	}

	/**
	 * Syncs once; after a server has answered, later calls do nothing.
	 */
	public final void start() {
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
		if (client.requestNtpTime(NTP_HOST)) {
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
		return ntpTime + (SystemClock.elapsedRealtime() - elapsedAtSync);
	}

	public final long getTime() {
		return getNetworkTime();
	}

	public final long getCurrentTime() {
		return getNetworkTime();
	}
}
