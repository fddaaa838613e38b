/*
 * Callback for the exit request. It only logs success or failure, and only in test mode; it never
 * reads the response body or the failure message.
 */
package com.valriza;

import com.valriza.util.http.OnResponseListener;

final class ExitResponseListener implements OnResponseListener {

    final ValriZaApi api;

    ExitResponseListener(ValriZaApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(String message) {
        if (api.inTestMode()) {
            LogTag.debug("exit fail");
        }

    }

    @Override
    public final void onResponse(String res) {
        if (api.inTestMode()) {
            LogTag.debug("exit success");
        }

    }
}
