/*
 * Holds a Context and an IHttpRequest backend and sends every request through its final GET and
 * POST methods. Those methods log the URL and the parameters or body at verbose level, then call
 * the backend with the stored context. Subclasses implement the abstract overloads to turn their
 * own arguments into a full URL and then call the final ones.
 */
package com.valriza.util.http;

import android.content.Context;

import com.valriza.LogTag;

import java.util.Map;

public abstract class HttpUtil {
    /**
     * Public and mutable; whatever value it holds at call time is the one handed to the backend.
     */
    public Context context;
    /**
     * Set once in the constructor; every final request method forwards to it.
     */
    private IHttpRequest request;

    public HttpUtil(Context context, IHttpRequest request) {
        this.context = context;
        this.request = request;
    }

    public abstract void GET(String urlPrefix, String urlSuffix, Map<String, String> params, OnResponseListener listener);

    /**
     * The URL passes through unchanged; the backend is the one that adds query parameters.
     */
    public final void GET(String url, Map<String, String> params, OnResponseListener listener) {
        LogTag.verbose("GET(): url=" + url + ", map=" + params);
        this.request.GET(this.context, url, params, listener);
    }

    /**
     * Subclasses may treat action as an action code that selects the endpoint, as ApiHttpUtil
     * does.
     */
    public abstract void POST(Context context, int action, Map<String, String> params, OnResponseListener listener);

    public abstract void POST(String urlPrefix, String urlSuffix, Map<String, String> params, OnResponseListener listener);

    public abstract void POST(String urlPrefix, String urlSuffix, String contentType, String body, OnResponseListener listener);

    /**
     * Form-style POST; the map is logged using its toString.
     */
    public final void POST(String url, Map<String, String> params, OnResponseListener listener) {
        LogTag.verbose("POST(): url=" + url + ", map=" + params);
        this.request.POST(this.context, url, params, listener);
    }

    /**
     * Raw-body POST; the whole body string goes to the verbose log.
     */
    public final void POST(String url, String contentType, String body, OnResponseListener listener) {
        LogTag.verbose("POST(): url=" + url + ", body=" + body);
        this.request.POST(this.context, url, contentType, body, listener);
    }

    /**
     * Gives callers the backend itself, so requests made through it skip the logging above.
     */
    public final IHttpRequest getHttpRequest() {
        return this.request;
    }
}
