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
	 * True only when the file's MD5 could be computed and equals the value decrypted from the
	 * theme XML. Any hashing or decryption failure yields false.
	 */
	public static boolean checkMd5(Context context, File file) {
		String md5 = null;
		try {
			md5 = Md5Util.md5(file);
		} catch (Exception e) {
			md5 = null;
		}
		ThemeXmlParser themexmlparser = new ThemeXmlParser(context);
		String s1 = null;
		try {
			s1 = PBAESUtils.decrypt(1, themexmlparser.getMd5());
		} catch (Exception exception1) {
			s1 = null;
		}
		return md5 != null && md5.equals(s1);
	}

	/**
	 * Returns "" when the key is absent, holds JSON null, or reading fails, so callers never get
	 * null.
	 */
	public static String getJsonDataSafed(JSONObject jsonobject, String s) {
		String s2 = "";
		try {
			if (jsonobject.has(s) && !jsonobject.isNull(s)) {
				s2 = jsonobject.getString(s);
			}
		} catch (Exception exception) {
			LogTag.verbose("getJsonDataSafed error: " + exception);
			return "";
		}
		return s2;
	}


	/**
	 * Never overwrites an existing key and skips null values. Errors are logged and swallowed.
	 */
	public static void putJsonDataSafed(JSONObject jsonobject, String s, Object obj) {
		try {
			if (!jsonobject.has(s) && obj != null) {
				jsonobject.put(s, obj);
			}
		} catch (Exception exception) {
			LogTag.verbose("putJsonDataSafed error: " + exception);
		}
	}

	/**
	 * Returns 1 if s is newer, -1 if older, 0 if equal, and -2 if either is empty. Parts compare
	 * as numbers, so "1.10" vs "1.9" gives 1. The shorter version is padded with zeros, so "1.2"
	 * vs "1.2.0" gives 0.
	 */
	public static int versionCompare(String s, String s1) {
		String str[] = null;
		int j = 0;
		if (TextUtils.isEmpty(s)) {
			j = -2;
		} else if (TextUtils.isEmpty(s1)) {
			j = -2;
		} else {
			StringTokenizer stringtokenizer = new StringTokenizer(s, ".");
			final int len1 = stringtokenizer.countTokens();
			str = new String[len1];
			for (int l = 0; stringtokenizer.hasMoreTokens(); l++) {
				str[l] = stringtokenizer.nextToken();
			}

			StringTokenizer stringtokenizer1 = new StringTokenizer(s1, ".");
			final int len2 = stringtokenizer1.countTokens();
			String as1[] = new String[len2];
			int i1 = 0;
			do {
				if (!stringtokenizer1.hasMoreTokens()) {
					int k1 = Math.max(len1, len2);
					int l1 = 0;
					do {
						if (l1 >= k1) {
							return j;
						}
						// missing or non-numeric parts count as 0
						int i2 = 0;
						try {
							i2 = Integer.valueOf(str[l1]).intValue();
						} catch (Exception ee) {
							i2 = 0;
						}
						int j2 = 0;
						try {
							j2 = Integer.valueOf(as1[l1]).intValue();
						} catch (Exception eee) {
							j2 = 0;
						}
						if (i2 > j2) {
							j = 1;
							return j;
						}
						if (i2 < j2) {
							j = -1;
							return j;
						}
						l1++;
					} while (true);
				}
				as1[i1] = stringtokenizer1.nextToken();
				i1++;
			} while (true);
		}
		return j;
	}


}
