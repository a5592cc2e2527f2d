package com.welletix.jkysbase.proxy;

import android.content.Context;

/**
 * What the base library needs from the host app: its application context.
 */
public class BaseProxyImpl {
    private static BaseProxy baseProxy;

    public static BaseProxy getBaseProxy() {
        return baseProxy;
    }

    public static void setBaseProxy(BaseProxy proxy) {
        baseProxy = proxy;
    }

    public interface BaseProxy {
        Context getApplicationContext();
    }
}
