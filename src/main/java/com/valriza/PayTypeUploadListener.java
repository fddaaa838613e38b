/*
 * Completion listener for the pay-type post (type 101). Success only logs in test mode. On failure
 * the record is rebuilt as JSON and written under fileName in log/<package>/, where
 * ServiceHandler's file scan resends it.
 */
package com.valriza;

import com.valriza.util.FileUtils;
import com.valriza.util.NetworkClock;
import com.valriza.util.http.OnResponseListener;

import java.io.File;

import org.json.JSONObject;

final class PayTypeUploadListener implements OnResponseListener {
	final ServiceHandler handler;
    private final String appInfo;
    private final String result;
    private final String fileName;

    PayTypeUploadListener(ServiceHandler handler, String appInfo,
			String result, String fileName)
    {
        this.handler = handler;
        this.appInfo = appInfo;
        this.result = result;
        this.fileName = fileName;
    }

	@Override
	public final void onResponse(String resultData) {
		if (handler.service.testMode) {
        	LogTag.debug("[PayService] post pay type success");
        }
	}

	@Override
	public final void onFailure(String error) {
		if (handler.service.testMode) {
        	LogTag.debug("[PayService] post pay type fail");
        }
		
		JSONObject json = new JSONObject();
		// These are the field names that case 12 reads back from a paytype file, so the stored
		// record can be resent as type 101.
		Config.putJsonDataSafed(json, "appinfo", appInfo != null ? appInfo : "");
		Config.putJsonDataSafed(json, "result", result);
		// updatetime holds the NetworkClock time of this failure, not the time of the first post.
		Config.putJsonDataSafed(json, "updatetime", String.valueOf(NetworkClock.getInstance().getTime()));
		Config.putJsonDataSafed(json, "uid", ValriZaService.getUid(handler.service));
		
		String payTypeLog = json.toString();
		File outputDir = FileUtils.getSubDir(handler.service.appContext, "log/" + handler.service.appInfo.getPackage() + File.separator);
        FileUtils.writeFile(payTypeLog, outputDir, fileName);
	}
}
