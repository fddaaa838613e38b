/*
 * Passes an async-http form POST result to an OnResponseListener, decoding the response bytes with
 * the platform default charset.
 */
package com.valriza.util.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

final class LoopjPostMapHandler extends AsyncHttpResponseHandler {
    final LoopjHttpRequest owner;
    private final OnResponseListener listener;

    LoopjPostMapHandler(LoopjHttpRequest owner, OnResponseListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (this.listener != null) {
            try {
                // If the body is null, the String constructor throws and the Throwable's message
                // is sent instead. A listener that throws here is called a second time.
                this.listener.onFailure(new String(responseBody));
            } catch (Exception e) {
                this.listener.onFailure(error.getMessage());
            }
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (this.listener != null) {
            try {
                this.listener.onResponse(new String(responseBody));
            } catch (Exception e) {
                // An empty string stands in when the body cannot be turned into text or the
                // listener's first call throws.
                this.listener.onResponse("");
            }
        }
    }
}
