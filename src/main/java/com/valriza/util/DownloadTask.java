package com.valriza.util;

import com.valriza.LogTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
		File tmpFile = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		boolean done = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("http status " + conn.getResponseCode());

			is = conn.getInputStream();
			os = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			os = null;
			if (!tmpFile.renameTo(file))
				throw new IOException("rename " + tmpFile + " error");
			done = true;
		} catch (Exception e) {
			LogTag.warn("download " + url + " error: " + e);
			tmpFile.delete();
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}

		if (done && listener != null)
			listener.onDownloadComplete();
	}
}
