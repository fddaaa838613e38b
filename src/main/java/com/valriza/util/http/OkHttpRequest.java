/*
 * IHttpRequest backend built on OkHttp. Each request is built from the URL plus either an encoded
 * query string, a form body or a raw body. It is then enqueued on one shared client, and a
 * callback adapter for its kind reports the result to the listener.
 */
package com.valriza.util.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class OkHttpRequest implements IHttpRequest {
    /**
     * Shared static client with a 10-second connect timeout and the LoggingInterceptor, so every
     * request from any instance is logged and timed.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).addInterceptor(new LoggingInterceptor()).build();

    /**
     * Adds each entry as a form field; the map must be non-null.
     */
    private static FormBody.Builder toFormBody(Map<String, String> map) {
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : map.keySet()) {
            formBody.add(key, map.get(key));
        }
        return formBody;
    }

    /**
     * Enqueues on the client's dispatcher and returns at once; the result arrives later through
     * the callback.
     */
    private static void enqueueCall(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * Builds the pairs in the map's iteration order, which also fixes the order of the query
     * string.
     */
    private static List<NameValuePair> toNameValuePairs(Map<String, String> map) {
        List<NameValuePair> pairs = new ArrayList<>();
        for (String key : map.keySet()) {
            pairs.add(new BasicNameValuePair(key, map.get(key)));
        }
        return pairs;
    }

    @Override
    public final void GET(Context context, String url, Map<String, String> params, OnResponseListener listener) {
        Request.Builder builder = new Request.Builder();
        if (params != null) {
            // Appends an encoded query; for example a→"1", b→"x y" gives url?a=1&b=x+y. A "?" is
            // added whenever params is non-null, so url should not already carry a query.
            url = url + "?" + URLEncodedUtils.format(toNameValuePairs(params), "UTF-8");
        }
        enqueueCall(builder.url(url).build(), new OkHttpGetCallback(this, listener));
    }

    @Override
    public final void POST(Context context, String url, String contentType, String body, OnResponseListener listener) {
        // The media type string is contentType followed by " charset=utf-8" as written, so passing
        // "application/json;" yields "application/json; charset=utf-8".
        enqueueCall(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse(contentType + " charset=utf-8"), body)).build(), new OkHttpPostBodyCallback(this, listener));
    }

    @Override
    public final void POST(Context context, String url, Map<String, String> params, OnResponseListener listener) {
        // Sends params as a form-encoded body; params must not be null.
        enqueueCall(new Request.Builder().url(url).post(toFormBody(params).build()).build(), new OkHttpPostMapCallback(this, listener));
    }
}
