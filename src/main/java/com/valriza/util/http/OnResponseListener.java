/*
 * Receives a request's outcome as text: a failure message or body, or the response body.
 */
package com.valriza.util.http;

public interface OnResponseListener {
    void onFailure(String error);

    void onResponse(String result);
}
