/*
 * OkHttp interceptor that logs each request URL at debug level, lets the chain run it, then logs
 * the response URL with the elapsed time in milliseconds.
 */
package com.valriza.util.http;

import com.valriza.LogTag;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class LoggingInterceptor implements Interceptor {
    LoggingInterceptor() {
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        LogTag.debug("Sending request %s", request.url());
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // The nanosecond difference is divided by one million, so 12,345,678 ns prints as 12.3ms.
        LogTag.debug("Received response for %s in %.1fms", response.request().url(), ((double) (t2 - t1)) / 1000000.0d);
        return response;
    }
}
