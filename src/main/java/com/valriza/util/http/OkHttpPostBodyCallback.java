/*
 * Passes an OkHttp raw-body POST result to an OnResponseListener: transport errors report the
 * IOException message, and successful responses deliver the body text.
 */
package com.valriza.util.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class OkHttpPostBodyCallback implements Callback {
    final OkHttpRequest owner;
    private final OnResponseListener listener;

    OkHttpPostBodyCallback(OkHttpRequest owner, OnResponseListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (this.listener != null) {
            // Called on OkHttp's callback thread when the call fails before a response arrives,
            // for example on timeout.
            this.listener.onFailure(e.getMessage());
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Other status codes close the response and reach the listener as a failure.
        if (response.isSuccessful()) {
            if (this.listener != null) {
                // string() loads the full body and closes it, which also releases the connection.
                this.listener.onResponse(response.body().string());
            }
            return;
        }
        response.close();
        if (this.listener != null) {
            // The message embeds Response.toString, which includes the code and URL.
            this.listener.onFailure("Unexpected code " + response);
        }
    }
}
