/*
 * Acts as the single shared holder of the custom theme version, which getLayout stamps onto each
 * new PaymentLayoutModel. getCustomTheme records the expected md5, makes sure the theme zip is on
 * disk (downloading it if needed) and then calls reloadSkin, which posts SkinIdleTask to the
 * interface. loadSkinFromTheme checks the file and reads the version out of the zip. It and
 * getLayout are synchronized, so a layout never sees the version halfway through a reload.
 */
package com.valriza.gui;

import android.content.Context;
import android.text.TextUtils;

import com.valriza.Config;
import com.valriza.LogTag;
import com.valriza.framework.CocosInterface;
import com.valriza.util.DownloadTask;
import com.valriza.util.FileUtils;
import com.valriza.util.PBAESUtils;
import com.valriza.xml.ThemeXmlParser;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Hands out the skin layouts. A custom theme is the zip layout/<package>/customtheme.co holding a
 * theme_info.xml (its theme_version) and tiny_itemmapper.xml (SMS templates, read by the payment
 * processor). It is used only when its md5 matches the one stored in data/theme_info.xml and no
 * payment holds the ".lock" file; otherwise the built-in layouts go without a theme version.
 */
public final class SkinManager {

	private static final SkinManager instance = new SkinManager();

	/**
	 * Set by reloadSkin, and getCustomTheme does nothing until it has been set.
	 */
	private CocosInterface ccInc;

	/**
	 * Stays null unless the last load read a version out of a matching theme.
	 */
	private String themeVersion;

	private SkinManager() {
	}

	public static SkinManager getInstance() {
		return instance;
	}

	public final synchronized PaymentLayoutModel getLayout(String layoutName) {
		return new PaymentLayoutModel(layoutName, themeVersion);
	}

	private static File getThemeFile(Context context) {
		File layoutDir = FileUtils.getSubDir(context, Config.LAYOUT_DIR + context.getPackageName() + File.separator);
		// Both callers treat a null result as having no theme file.
		return FileUtils.getOrCreateFile(layoutDir, "customtheme.co", false);
	}

	/**
	 * Remembers the interface and loads the theme from disk once the main thread is idle.
	 */
	public final void reloadSkin(CocosInterface ccInc) {
		this.ccInc = ccInc;
		ccInc.postMessage(new SkinIdleTask(this, ccInc), true, 0L);
	}

	/**
	 * Stores the theme's md5 and downloads the theme zip unless the one on disk already matches;
	 * then the skin is reloaded. Needs the interface from an earlier reloadSkin.
	 */
	public final void getCustomTheme(String url, String md5) {
		// Read once into a local, so the download callback reloads with this same interface even
		// if reloadSkin stores another one meanwhile.
		final CocosInterface cocosInterface = ccInc;
		if (cocosInterface == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
			LogTag.warn("custom theme not fetched: url=" + url + ", md5=" + md5);
			return;
		}
		Context context = cocosInterface.getActivity();
		Map map = new HashMap();
		// The md5 is lowercased before it is stored encrypted, so the stored value does not depend
		// on the case the caller used.
		map.put(ThemeXmlParser.TAG_MD5, PBAESUtils.encrypt(1, md5.toLowerCase()));
		// Written before the file check, so both the existing file and a fresh download are
		// checked against this md5.
		new ThemeXmlParser(context).createXml(map);

		File themeFile = getThemeFile(context);
		if (themeFile == null) {
			return;
		}
		// A file that already matches skips the download. Either way, the skin is reloaded only
		// once the file is in place.
		if (themeFile.exists() && Config.checkMd5(context, themeFile)) {
			reloadSkin(cocosInterface);
		} else {
			// A failed download never calls back, so the skin stays as it was.
			new DownloadTask(url, themeFile, new DownloadTask.DownloadListener() {
				public void onDownloadComplete() {
					reloadSkin(cocosInterface);
				}
			}).start();
		}
	}

	/**
	 * Reads the theme version from the custom theme, or drops back to the built-in skin when the
	 * theme is missing or its md5 does not match (then the theme is deleted). While a payment holds
	 * ".lock" nothing changes.
	 */
	public final synchronized void loadSkinFromTheme(Context context) {
		// Checked first, so while a payment runs even the version in memory stays unchanged.
		if (new File(FileUtils.getCacheDir(context), ".lock").exists()) {
			LogTag.debug("payment in progress, skin not reloaded");
			return;
		}
		// Cleared before any check, so every early return below leaves the built-in skin in use.
		themeVersion = null;
		File themeFile = getThemeFile(context);
		if (themeFile == null || !themeFile.exists()) {
			return;
		}
		if (!Config.checkMd5(context, themeFile)) {
			// Deleted, so that the payment does not send its SMS templates either.
			LogTag.warn("custom theme md5 mismatch, deleted; built-in skin used");
			themeFile.delete();
			return;
		}

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(themeFile);
			// Any failure finding, opening or parsing the entry is logged and leaves themeVersion
			// null.
			ZipEntry entry = zipFile.getEntry(ThemeXmlParser.FILENAME);
			InputStream is = zipFile.getInputStream(entry);
			themeVersion = new ThemeXmlParser(context, is).getVersion();
			LogTag.info("custom theme loaded, version " + themeVersion);
		} catch (Exception e) {
			LogTag.verbose("load custom theme error: " + e);
		} finally {
			// The zip is closed on every path, and a failure to close it is ignored.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
