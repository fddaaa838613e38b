/*
 * Holds the SDK's shared constants and four static helpers that need no instance: a file checksum
 * check, null-tolerant JSON get and put, and a dotted version comparison. checkMd5 hashes the
 * given file and compares the result with a value that a ThemeXmlParser supplies and PBAESUtils
 * decrypts with mode 1. The JSON helpers swallow their errors and log them through LogTag.verbose
 * instead of throwing.
 */
package com.valriza;

import android.content.Context;
import android.text.TextUtils;

import com.valriza.util.Md5Util;
import com.valriza.util.PBAESUtils;
import com.valriza.xml.ThemeXmlParser;

import java.io.File;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class Config {
	public static final String SDK_VERSION = "3.1.4";
	public static final String ROOT_FOLDER = "Android/data/com.valriza/";
	public static final String LOG_DIR = "log/";
	public static final String DATA_DIR = "data/";
	public static final String LAYOUT_DIR = "layout/";
	public static final String DB_DIR = "db/";
	public static final int MEMORY_LOG_FILE_MAX_SIZE = 100 * 1024; // 100KB
	/**
	 * Evaluates to 120000.
	 */
	public static final int APP_WAITING_INTERVAL = 2 * 60 * 1000;
	public static final String PLUGINS = "plugins.xml";
	public static final String ITEM_MAPPER = "ItemMapper.xml";
	public static final String TINY_ITEM_MAPPER = "tiny_itemmapper.xml";
	public static final String CHANNEL_RESTRICT_CONFIG = "ch_restrict.xml";
	public static final String OPERATOR_ONLINE = "000000";
	public static final String OPERATOR_DEBUG = "99999";
	public static final String DATABASE_NAME = "punchbox";
	public static final String ACTION_INIT_SDK = "init_sdk";
	public static final String ACTION_DO_PAYMENT = "do_payment";
	public static final String ACTION_ENTER_GAME = "enter_game";
	public static final String ACTION_GET_ACTIVATE_MONTHLY = "get_activate_monthly";
	public static final String ACTION_EXIT_GAME = "exit_game";
	public static final double PAYMENT_SUM = 30D;

	/**
	 * Returns true only when both hashes were obtained and are equal. An exception while hashing
	 * or while decrypting leaves that side null, so the result is false.
	 */
	public static boolean checkMd5(Context context, File file) {
		String md5 = null;
		try {
			md5 = Md5Util.md5(file);
		} catch (Exception e) {
			md5 = null;
		}
		ThemeXmlParser themeParser = new ThemeXmlParser(context);
		String expectedMd5 = null;
		try {
			expectedMd5 = PBAESUtils.decrypt(1, themeParser.getMd5());
		} catch (Exception exception1) {
			expectedMd5 = null;
		}
		// String.equals is case-sensitive, so both sides must use the same hex letter case to
		// match.
		return md5 != null && md5.equals(expectedMd5);
	}

	/**
	 * Returns "" when the key is absent, when it maps to JSON null, or when getString throws.
	 * Otherwise it returns the value as getString gives it, so the caller never receives null from
	 * this method.
	 */
	public static String getJsonDataSafed(JSONObject json, String key) {
		String value = "";
		try {
			if (json.has(key) && !json.isNull(key)) {
				value = json.getString(key);
			}
		} catch (Exception exception) {
			LogTag.verbose("getJsonDataSafed error: " + exception);
			return "";
		}
		return value;
	}


	/**
	 * Never overwrites: a key already present keeps its old value, and a null value is skipped.
	 * Exceptions from put, such as a non-finite double, are logged and dropped.
	 */
	public static void putJsonDataSafed(JSONObject json, String key, Object value) {
		try {
			if (!json.has(key) && value != null) {
				json.put(key, value);
			}
		} catch (Exception exception) {
			LogTag.verbose("putJsonDataSafed error: " + exception);
		}
	}

	/**
	 * Returns 1 if version is newer, -1 if older, 0 if equal, and -2 if either is empty. Parts compare
	 * as numbers, so "1.10" vs "1.9" gives 1. The shorter version is padded with zeros, so "1.2"
	 * vs "1.2.0" gives 0.
	 */
	public static int versionCompare(String version, String otherVersion) {
		String parts[] = null;
		int result = 0;
		if (TextUtils.isEmpty(version)) {
			result = -2;
		} else if (TextUtils.isEmpty(otherVersion)) {
			result = -2;
		} else {
			// StringTokenizer drops empty parts, so "1..2" yields the two parts "1" and "2".
			StringTokenizer tokenizer = new StringTokenizer(version, ".");
			final int partCount = tokenizer.countTokens();
			parts = new String[partCount];
			for (int i = 0; tokenizer.hasMoreTokens(); i++) {
				parts[i] = tokenizer.nextToken();
			}

			StringTokenizer otherTokenizer = new StringTokenizer(otherVersion, ".");
			final int otherPartCount = otherTokenizer.countTokens();
			String otherParts[] = new String[otherPartCount];
			int i = 0;
			// This outer loop only fills otherParts. Once the tokenizer is exhausted it runs the
			// part-by-part comparison and returns from inside, so it never exits normally.
			// Example: "1.10" vs "1.9" gives parts [1,10] and [1,9]; j=0 is equal, and at j=1, 10
			// > 9 returns 1.
			do {
				if (!otherTokenizer.hasMoreTokens()) {
					int maxPartCount = Math.max(partCount, otherPartCount);
					int j = 0;
					do {
						if (j >= maxPartCount) {
							return result;
						}
						// missing or non-numeric parts count as 0
						int part = 0;
						try {
							// Indexing past the end of the shorter array throws
							// ArrayIndexOutOfBoundsException, which is caught here and becomes 0.
							// For "1.2" vs "1.2.0", j=2 compares 0 with 0.
							part = Integer.valueOf(parts[j]).intValue();
						} catch (Exception ee) {
							part = 0;
						}
						int otherPart = 0;
						try {
							otherPart = Integer.valueOf(otherParts[j]).intValue();
						} catch (Exception eee) {
							otherPart = 0;
						}
						if (part > otherPart) {
							result = 1;
							return result;
						}
						if (part < otherPart) {
							result = -1;
							return result;
						}
						j++;
					} while (true);
				}
				otherParts[i] = otherTokenizer.nextToken();
				i++;
			} while (true);
		}
		// Reached only in the two -2 cases; the tokenizer branch always returns from inside its
		// loops.
		return result;
	}


}
