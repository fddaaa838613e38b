package com.valriza.util;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;

/**
 * Orders "Log.log" first, then other logs by the date parsed from their names, oldest first.
 * Unparseable names compare as equal.
 */
final class LogFileComparator implements Comparator {

	final LogService logService;

	LogFileComparator(LogService logService) {
		this.logService = logService;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		return compareLogFiles((File) obj1, (File) obj2);
	}

	private int compareLogFiles(File lhs, File rhs) {
		int ret = 0;
		if ("Log.log".equals(lhs.getName()))
			ret = -1;
		else if ("Log.log".equals(rhs.getName()))
			ret = +1;
		else {
			String lhsName = LogService.getFileNameDate(lhs.getName());
			String rhsName = LogService.getFileNameDate(rhs.getName());
			try {
				ret = logService.dateFormat.parse(lhsName).before(logService.dateFormat.parse(rhsName)) ? -1
						: +1;
			} catch (ParseException e) {
				ret = 0;
			}
		}
		return ret;
	}
}
