package com.valriza;

import com.valriza.util.http.OnResponseListener;

/**
 * For requests whose outcome is not used. Both callbacks ignore the result.
 */
final class NoOpResponseListener implements OnResponseListener {

    final ValriZaApi api;

    NoOpResponseListener(ValriZaApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(String message) {
        // nothing to do here
    }

    @Override
    public final void onResponse(String res) {
        // nothing to do here
    }
}
