package com.valriza.util.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback for raw-body POSTs, with the same 2xx-only delivery rule as the other OkHttp callbacks.
 */
final class OkHttpPostBodyCallback implements Callback {
    final OkHttpRequest owner;
    private final OnResponseListener listener;

    OkHttpPostBodyCallback(OkHttpRequest okHttpRequest, OnResponseListener listener) {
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
        // A non-2xx status throws and never reaches the listener.
        if (response.isSuccessful()) {
            if (this.listener != null) {
                this.listener.onResponse(response.body().string());
            }
            return;
        }
        throw new IOException("Unexpected code " + response);
    }
}
