/*
 * Resolves numeric action codes to SDK endpoint URLs and hands each call to the GET and POST
 * helpers inherited from HttpUtil. Those helpers log the request and pass it to the injected
 * IHttpRequest. The action-based POST picks a path suffix for each code, adds an uptype entry to
 * the parameter map for the upload codes, and asks buildUrl to put the server address from
 * NetConstants and "/api/sdk" in front of it. The prefix/suffix overloads just join the two parts
 * before delegating.
 */
package com.valriza.util.http;

import android.content.Context;

import com.valriza.NetConstants;

import java.util.Map;

public final class ApiHttpUtil extends HttpUtil {
    public ApiHttpUtil(Context context, IHttpRequest request) {
        super(context, request);
    }

    /**
     * Every listed action gives the same server address + "/api/sdk" + uri, so the code only
     * decides whether a URL is built at all. For example, action 1 with "/order" gives the server
     * address followed by "/api/sdk/order". The address is read through NetConstants on every call
     * and is not cached here.
     */
    private static String buildUrl(Context context, int action, String uri) {
        switch (action) {
            case 0:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 1:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 2:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 3:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 4:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 5:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 6:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 7:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 8:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 9:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 10:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 12:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 100:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 101:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 102:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 103:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 200:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            case 201:
                return NetConstants.getServerIp(context) + "/api/sdk" + uri;
            // Any code outside the listed set, including 11, gives null.
            default:
                return null;
        }
    }

    private static String joinPath(String prefix, String suffix) {
        return prefix + suffix;
    }

    @Override
    public final void GET(String urlPrefix, String urlSuffix, Map<String, String> params, OnResponseListener listener) {
        GET(joinPath(urlPrefix, urlSuffix), params, listener);
    }

    /**
     * Maps the action code to its path; the codes handled here are the same set that buildUrl
     * accepts.
     */
    @Override
    public final void POST(Context context, int action, Map<String, String> params, OnResponseListener listener) {
        String url = null;
        switch (action) {
            case 0:
                url = buildUrl(context, action, "/config");
                break;
            case 1:
                url = buildUrl(context, action, "/order");
                break;
            case 2:
                url = buildUrl(context, action, "/status");
                break;
            case 3:
                url = buildUrl(context, action, "/switchtime");
                break;
            case 4:
                url = buildUrl(context, action, "/switchresult");
                break;
            case 5:
                // Upload actions 5, 6, 7, 9 and 10 all post to "/upload" and differ only by uptype
                // 0, 1, 2, 3 and 4. The entry is written into the caller's map, so params must be
                // a non-null, mutable map, and it keeps the entry afterwards.
                params.put("uptype", String.valueOf(0));
                url = buildUrl(context, action, "/upload");
                break;
            case 6:
                params.put("uptype", String.valueOf(1));
                url = buildUrl(context, action, "/upload");
                break;
            case 7:
                params.put("uptype", String.valueOf(2));
                url = buildUrl(context, action, "/upload");
                break;
            case 8:
                url = buildUrl(context, action, "/updateresult");
                break;
            case 9:
                params.put("uptype", String.valueOf(3));
                url = buildUrl(context, action, "/upload");
                break;
            case 10:
                params.put("uptype", String.valueOf(4));
                url = buildUrl(context, action, "/upload");
                break;
            case 12:
                url = buildUrl(context, action, "/customtheme");
                break;
            case 100:
                url = buildUrl(context, action, "/syncSdkInfo");
                break;
            case 101:
                url = buildUrl(context, action, "/postPayType");
                break;
            case 102:
                url = buildUrl(context, action, "/uploadCrashInfo");
                break;
            case 103:
                url = buildUrl(context, action, "/exit");
                break;
            case 200:
                url = buildUrl(context, action, "/requestEvent");
                break;
            case 201:
                url = buildUrl(context, action, "/uploadEvent");
                break;
        }
        // For a code not in the switch, url stays null and is passed on unchanged to the inherited
        // POST.
        POST(url, params, listener);
    }

    @Override
    public final void POST(String urlPrefix, String urlSuffix, Map<String, String> params, OnResponseListener listener) {
        POST(joinPath(urlPrefix, urlSuffix), params, listener);
    }

    @Override
    public final void POST(String urlPrefix, String urlSuffix, String contentType, String body, OnResponseListener listener) {
        POST(joinPath(urlPrefix, urlSuffix), contentType, body, listener);
    }
}
