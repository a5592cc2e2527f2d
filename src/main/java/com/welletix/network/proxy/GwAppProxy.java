package com.welletix.network.proxy;

import android.content.Context;

/**
 * What the gateway client needs from the host app: its context and an IGwProxy. Both are set through
 * NetworkActionUtil.setProxy.
 */
public class GwAppProxy {
    public static Context context;
    private static IGwProxy iGwProxy;

    public static IGwProxy getiGwProxy() {
        return iGwProxy;
    }

    public static void setiGwProxy(IGwProxy proxy) {
        iGwProxy = proxy;
    }

    public interface IGwProxy {
        /** The gateway's base URL. */
        String getGwApiBaseUrl();

        /** Shows the coins a task awarded. */
        void showCoin(String coinString);

        /** Keeps a successful answer under its cache key. */
        void saveCache(String key, String value);

        /** Sends the user to log in again. */
        void forceLogin();

        int getClientType();
    }
}
