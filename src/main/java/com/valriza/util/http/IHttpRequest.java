/*
 * Backend contract for sending GET, form POST and raw-body POST requests, each reporting its
 * outcome to an OnResponseListener; LoopjHttpRequest and OkHttpRequest implement it.
 */
package com.valriza.util.http;

import android.content.Context;

import java.util.Map;

public interface IHttpRequest {
    void GET(Context context, String url, Map<String, String> params, OnResponseListener listener);

    void POST(Context context, String url, Map<String, String> params, OnResponseListener listener);

    void POST(Context context, String url, String contentType, String body, OnResponseListener listener);
}
