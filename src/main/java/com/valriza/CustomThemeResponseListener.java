/*
 * Handles the result of the custom-theme request. A success body is parsed as JSON and passed,
 * together with cacheFile, to applyCustomTheme. A failure is only logged, and only in test mode.
 */
package com.valriza;

import com.valriza.util.http.OnResponseListener;

import java.io.File;

import org.json.JSONObject;

final class CustomThemeResponseListener implements OnResponseListener {

    final ValriZaApi api;
    private final File cacheFile;

    CustomThemeResponseListener(ValriZaApi api, File cacheFile) {
        this.api = api;
        this.cacheFile = cacheFile;
    }

    @Override
    public final void onFailure(String message) {
        if (api.inTestMode()) {
            LogTag.debug("get custom theme fail %s", message);
        }

    }

    @Override
    public final void onResponse(String res) {
        if (api.inTestMode()) {
            LogTag.debug("get custom theme success %s", res);
        }

        // A body that is not valid JSON, or an exception from applyCustomTheme, is swallowed here,
        // so no error reaches the code that made the HTTP call.
        try {
            api.applyCustomTheme(new JSONObject(res), cacheFile);
        } catch (Exception e) {
        }
    }
}
