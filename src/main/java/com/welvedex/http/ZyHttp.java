package com.welvedex.http;

import android.content.Context;

/**
 * The app's HTTP client: one global {@link HttpConfig} (base URL, global headers and params,
 * timeouts, interceptors, TLS) and a request builder per call. A relative URL is resolved against
 * the base URL; an absolute one is used as it is.
 */
public final class ZyHttp {
    private static final HttpConfig CONFIG = new HttpConfig();
    private static Context context;

    private ZyHttp() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The global configuration; usable before {@link #init}. */
    public static HttpConfig CONFIG() {
        return CONFIG;
    }

    public static HttpRequest GET(String url) {
        return new HttpRequest(CONFIG, HttpRequest.Method.GET, url);
    }

    public static HttpRequest POST(String url) {
        return new HttpRequest(CONFIG, HttpRequest.Method.POST, url);
    }

    /** A multipart POST: files and params become parts. */
    public static HttpRequest UPLOAD(String url) {
        return new HttpRequest(CONFIG, HttpRequest.Method.UPLOAD, url);
    }
}
