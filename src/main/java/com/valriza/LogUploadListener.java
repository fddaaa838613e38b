package com.valriza;

import com.valriza.util.FileUtils;
import com.valriza.util.http.OnResponseListener;

import java.io.File;

/**
 * Completes one case-12 file upload. The file is deleted only on success, so a failed file stays
 * for the next scan, and the retry schedule (schedulePostLogRetry) runs either way.
 */
final class LogUploadListener implements OnResponseListener {
	final ServiceHandler handler;
    private final File file;

    LogUploadListener(ServiceHandler handler, File file)
    {
        this.handler = handler;
        this.file = file;
    }

	@Override
	public final void onResponse(String resultData) {
		if (handler.service.testMode) {
        	LogTag.verbose("[PayService] post log success");
        }

		FileUtils.delete(file);
		// Success resets the retry counter.
		handler.service.retryCount = 0;
        ValriZaService.schedulePostLogRetry(handler.service);
	}

	@Override
	public final void onFailure(String error) {
		if (handler.service.testMode) {
        	LogTag.verbose("[PayService] post log finish");
        }
		ValriZaService.schedulePostLogRetry(handler.service);
	}
}
