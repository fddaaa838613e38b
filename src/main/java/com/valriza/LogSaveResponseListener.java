/*
 * On failure, writes the log content it holds to fileName in the log/<package>/ directory. A
 * successful response does nothing.
 */
package com.valriza;

import com.valriza.util.FileUtils;
import com.valriza.util.http.OnResponseListener;

import java.io.File;

final class LogSaveResponseListener implements OnResponseListener {

    final ValriZaApi api;
    private final String content;
    private final String fileName;

    LogSaveResponseListener(ValriZaApi api, String content, String fileName) {
        this.api = api;
        this.content = content;
        this.fileName = fileName;
    }

    @Override
    public final void onFailure(String message) {
        // This is the same directory that CrashHandler and PayTypePostListener write to.
        File dir = FileUtils
                .getSubDir(api.context, "log/" + api.context.getPackageName() + File.separator);
        FileUtils.writeFile(content, dir, fileName);
    }

    @Override
    public final void onResponse(String res) {}
}
