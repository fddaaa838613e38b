/*
 * Fetches a file in the background. Constructing the task does nothing, start() runs run() on a
 * new thread, and the listener is called on that thread rather than the caller's.
 */
package com.valriza.util;

import com.valriza.LogTag;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url to a file on its own thread. The data goes to "<file>.tmp" first and replaces the
 * file only when complete, so readers never see a half-written file. Only a complete download is
 * reported to the listener; a failure is logged and leaves the old file in place.
 */
public final class DownloadTask extends Thread {

	public interface DownloadListener {
		void onDownloadComplete();
	}

	private final String url;
	private final File file;
	private final DownloadListener listener;

	public DownloadTask(String url, File file, DownloadListener listener) {
		this.url = url;
		this.file = file;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The temp file sits beside the target, so the final renameTo stays within one folder.
		File tmpFile = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200, such as 304 or 404, is treated as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("http status " + conn.getResponseCode());
			// FileCopier closes both streams.
			FileCopier.copy(conn.getInputStream(), tmpFile);
			conn.disconnect();
			if (!tmpFile.renameTo(file))
				throw new IOException("rename " + tmpFile + " error");
		} catch (Exception e) {
			LogTag.warn("download " + url + " error: " + e);
			// Removes a partial temp file so the next attempt starts clean, and the target file is
			// left untouched.
			tmpFile.delete();
			return;
		}
		// Placed outside the try, so an exception thrown by the listener is not logged as a
		// download error.
		if (listener != null)
			listener.onDownloadComplete();
	}
}
