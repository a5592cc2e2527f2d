/*
 * Works as an OkHttp interceptor. Each call reads the level once and logs the request line, then
 * the headers and body as that level allows. It then passes the request on and logs the status
 * with the elapsed milliseconds, then the answer's headers and body. setLevel may run on any
 * thread while calls are in progress.
 */
package com.welvedex.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and its answer under the tag, as much as the level says; with NONE it logs
 * nothing. With printToError the lines go to the error log, else to the debug log.
 */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final String tag;
    private final boolean printToError;
    /**
     * volatile so that the next request on any thread sees a new setLevel.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(String tag, boolean printToError) {
        this.tag = tag;
        this.printToError = printToError;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
    }

    private void log(String message) {
        if (printToError) Log.e(tag, message); else Log.d(tag, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once so that a request and its answer are logged at the same level even if setLevel
        // runs in between. Enum order makes the HEADERS checks include BODY as well.
        Level current = level;
        Request request = chain.request();
        if (current == Level.NONE) return chain.proceed(request);
        log("--> " + request.method() + " " + request.url());
        if (current.compareTo(Level.HEADERS) >= 0) log(request.headers().toString());
        if (current == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        log("<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1_000_000 + "ms)");
        if (current.compareTo(Level.HEADERS) >= 0) log(response.headers().toString());
        // peekBody reads a copy of the body, so the caller can still consume the returned
        // response.
        if (current == Level.BODY) log(response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
