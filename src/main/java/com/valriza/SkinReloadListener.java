/*
 * Download listener that reloads the skin through SkinManager once a download completes. It skips
 * the reload when a .lock file exists in the cache directory.
 */
package com.valriza;

import com.valriza.gui.SkinManager;
import com.valriza.util.DownloadTask;
import com.valriza.util.FileUtils;

import java.io.File;

final class SkinReloadListener implements DownloadTask.DownloadListener {
	final ValriZaApi api;

	SkinReloadListener(ValriZaApi api) {
		this.api = api;
	};

	@Override
	public final void onDownloadComplete() {
		File cacheDir = FileUtils.getCacheDir(api.context);
		if (!new File(cacheDir, ".lock").exists()) {
			SkinManager.getInstance().reloadSkin(api);
		}
	}
}
