/*
 * Callback for posting a pay-type result. Success only logs in test mode. Failure writes a JSON
 * record to fileName in the log/<package>/ directory, so the result stays on disk. The record
 * holds appinfo, result, updatetime and uid.
 */
package com.valriza;

import com.valriza.util.FileUtils;
import com.valriza.util.NetworkClock;
import com.valriza.util.http.OnResponseListener;

import java.io.File;

import org.json.JSONObject;

final class PayTypePostListener implements OnResponseListener {

    final ValriZaApi api;
    private final String appInfo;
    private final String result;
    private final String fileName;

    PayTypePostListener(ValriZaApi api, String appInfo, String result, String fileName) {
        this.api = api;
        this.appInfo = appInfo;
        this.result = result;
        this.fileName = fileName;
    }

    @Override
    public final void onFailure(String message) {
        if (api.inTestMode()) {
            LogTag.debug("post pay type fail");
        }
        JSONObject json = new JSONObject();
        // A null appInfo is stored as an empty string, so the appinfo key is still written.
        if (appInfo == null) {
            Config.putJsonDataSafed(json, "appinfo", "");
        } else {
            Config.putJsonDataSafed(json, "appinfo", appInfo);
        }
        Config.putJsonDataSafed(json, "result", result);
        // updatetime is the current time from NetworkClock, stored as text.
        Config.putJsonDataSafed(json, "updatetime",
                String.valueOf(NetworkClock.getInstance().getCurrentTime()));
        Config.putJsonDataSafed(json, "uid", api
                .getUid());

        // This is the same directory CrashHandler writes crash reports to.
        File outputDir = FileUtils.getSubDir(api.context,
                "log/" + api.context.getPackageName() + File.separator);
        FileUtils.writeFile(json.toString(), outputDir, fileName);
    }

    @Override
    public final void onResponse(String res) {
        if (api.inTestMode()) {
            LogTag.debug("post pay type success");
        }
    }

}
