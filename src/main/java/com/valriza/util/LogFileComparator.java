/*
 * Orders log files for LogService: a file named Log.log sorts before all others, and the rest go
 * oldest first by the date LogService takes from each name and parses with its dateFormat.
 */
package com.valriza.util;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;

final class LogFileComparator implements Comparator {

	final LogService logService;

	LogFileComparator(LogService logService) {
		this.logService = logService;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return compareLogFiles((File) lhs, (File) rhs);
	}

	private int compareLogFiles(File lhs, File rhs) {
		int ret = 0;
		if ("Log.log".equals(lhs.getName()))
			ret = -1;
		else if ("Log.log".equals(rhs.getName()))
			ret = +1;
		else {
			String lhsDate = LogService.getFileNameDate(lhs.getName());
			String rhsDate = LogService.getFileNameDate(rhs.getName());
			try {
				// Equal dates give +1 rather than 0, and a date that fails to parse gives 0.
				ret = logService.dateFormat.parse(lhsDate).before(logService.dateFormat.parse(rhsDate)) ? -1
						: +1;
			} catch (ParseException e) {
				ret = 0;
			}
		}
		return ret;
	}
}
