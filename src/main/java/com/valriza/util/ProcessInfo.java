/*
 * Holds one process's user, pid, parent pid and name as strings and prints them as key=value
 * pairs.
 */
package com.valriza.util;

final class ProcessInfo {

	final LogService logService;

	public String user;

	public String pid;

	public String ppid;

	public String name;

	ProcessInfo(LogService logService) {
		this.logService = logService;
	}

	@Override
	public final String toString() {
		return "user=" + user + " pid=" + pid + " ppid=" + ppid + " name="
				+ name;
	}
}
