/*
 * IHttpRequest backend built on the async-http library. Every instance shares one static client,
 * turns a parameter map into RequestParams, and attaches a new handler per call that forwards the
 * result to the OnResponseListener. Raw-body posts are reported straight to the listener if
 * building the entity or starting the request throws.
 */
package com.valriza.util.http;

import android.content.Context;
import android.util.Xml;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public final class LoopjHttpRequest implements IHttpRequest {
    /**
     * Static, so the 100-connection limit and the 10,000 ms timeout set below apply to every
     * instance and every request.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setMaxConnections(100);
        client.setTimeout(10000);
    }

    /**
     * Copies each entry and requires a non-null map, which is why callers test for null first.
     */
    private static RequestParams toRequestParams(Map<String, String> map) {
        RequestParams params = new RequestParams();
        for (String key : map.keySet()) {
            params.add(key, map.get(key));
        }
        return params;
    }

    @Override
    public final void GET(Context context, String url, Map<String, String> params, OnResponseListener listener) {
        // A null map sends the URL with no parameters added.
        client.get(context, url, params == null ? null : toRequestParams(params), new LoopjGetHandler(this, listener));
    }

    @Override
    public final void POST(Context context, String url, String contentType, String body, OnResponseListener listener) {
        try {
            // Encodes the body as UTF-8 and sets the caller's content type on the entity; the same
            // type is also passed to post.
            StringEntity entity = new StringEntity(body, Xml.Encoding.UTF_8.toString());
            entity.setContentType(new BasicHeader("Content-Type", contentType));
            client.post(context, url, entity, contentType, new LoopjPostBodyHandler(this, listener));
        } catch (Exception e) {
            // Reported on the calling thread, with the exception's toString as the message.
            if (listener != null) {
                listener.onFailure(e.toString());
            }
        }
    }

    @Override
    public final void POST(Context context, String url, Map<String, String> params, OnResponseListener listener) {
        // Posts the map as form parameters, with a null map sending no parameters.
        client.post(context, url, params == null ? null : toRequestParams(params), new LoopjPostMapHandler(this, listener));
    }
}
