package com.valriza.util.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Only 2xx responses reach onResponse.
 */
final class OkHttpGetCallback implements Callback {
    final OkHttpRequest owner;
    private final OnResponseListener listener;

    OkHttpGetCallback(OkHttpRequest okHttpRequest, OnResponseListener listener) {
        this.owner = okHttpRequest;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (this.listener != null) {
            this.listener.onFailure(e.getMessage());
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // A non-2xx response throws from the callback, so the listener receives neither onResponse
        // nor onFailure.
        if (response.isSuccessful()) {
            if (this.listener != null) {
                this.listener.onResponse(response.body().string());
            }
            return;
        }
        throw new IOException("Unexpected code " + response);
    }
}
