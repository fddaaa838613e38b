/*
 * Passes an OkHttp form POST result to an OnResponseListener: transport errors report the
 * IOException message, and successful responses deliver the body text.
 */
package com.valriza.util.http;

import com.valriza.LogTag;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class OkHttpPostMapCallback implements Callback {
    final OkHttpRequest owner;
    private final OnResponseListener listener;

    OkHttpPostMapCallback(OkHttpRequest owner, OnResponseListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (this.listener != null) {
            // Called on OkHttp's callback thread when no response was received.
            this.listener.onFailure(e.getMessage());
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Other status codes are logged, close the response and reach the listener as a failure.
        if (response.isSuccessful()) {
            if (this.listener != null) {
                // string() loads the full body and closes it, which also releases the connection.
                this.listener.onResponse(response.body().string());
            }
            return;
        }
        // Unlike the GET and raw-body callbacks, this one logs the failed response at error level
        // before closing it.
        LogTag.error("OkHttp error: " + response);
        response.close();
        if (this.listener != null) {
            this.listener.onFailure("Unexpected code " + response);
        }
    }
}
