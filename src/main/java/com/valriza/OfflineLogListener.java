/*
 * Failure listener for message-10 uploads. On failure it writes the already encrypted payload
 * under fileName in log/<package>/, where the scan (messages 11 and 12) resends it. Success does
 * nothing.
 */
package com.valriza;

import com.valriza.util.FileUtils;
import com.valriza.util.http.OnResponseListener;

import java.io.File;

final class OfflineLogListener implements OnResponseListener {
	final ServiceHandler handler;
    private final String fileName;
    private final String data;

    OfflineLogListener(ServiceHandler handler, String data, String fileName)
    {
        this.handler = handler;
        this.data = data;
        this.fileName = fileName;
    }

	@Override
	public final void onResponse(String resultData) {}

	@Override
	public final void onFailure(String error) {
		File outputDir = FileUtils.getSubDir(handler.service.appContext, "log/" + handler.service.appInfo.getPackage() + File.separator);
        FileUtils.writeFile(data, outputDir, fileName);
	}
}
