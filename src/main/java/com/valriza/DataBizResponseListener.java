/*
 * Callback for the databiz request. Its outcome is only logged, and only in test mode; neither
 * success nor failure changes any state.
 */
package com.valriza;

import com.valriza.util.http.OnResponseListener;

final class DataBizResponseListener implements OnResponseListener {

    final ValriZaApi api;

    DataBizResponseListener(ValriZaApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(String message) {
        if (api.inTestMode()) {
            LogTag.debug("alipay databiz fail[%s]", message);
        }
    }

    @Override
    public final void onResponse(String res) {
        if (api.inTestMode()) {
            LogTag.debug("alipay databiz success");
        }
    }

}
