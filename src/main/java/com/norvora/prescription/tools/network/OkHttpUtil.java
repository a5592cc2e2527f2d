/*
 * Keeps one lazily built OkHttpClient in a holder-class singleton, so all upload helpers share its
 * settings and connection pool.
 */
package com.norvora.prescription.tools.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @desc 【网络】
 */
public class OkHttpUtil {


    /**
     * 30 * 1000 ms = 30 seconds, used for connect, read and write.
     */
    private static final long DEFAULT_TIMEOUT = 30 * 1000;

    private static long connectTimeout = DEFAULT_TIMEOUT;
    private static long readTimeOut = DEFAULT_TIMEOUT;
    private static long writeTimeout = DEFAULT_TIMEOUT;

    private OkHttpClient okHttpClient;

    public final static OkHttpUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OkHttpUtil() {
    }

    private static class SingletonHolder {
        private static final OkHttpUtil INSTANCE = new OkHttpUtil();
    }


    /**
     * Synchronized so a race on the first call builds one client only; the timeouts are read once
     * here, and with redirects off a 3xx is returned as the response.
     */
    public synchronized OkHttpClient getOkHttpClient() {

        if (okHttpClient == null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }


}
