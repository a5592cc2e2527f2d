package com.norvora.prescription.proxy;

import android.content.Context;

import com.welletix.jkysbase.proxy.BaseProxyImpl;
import com.zenmetix.prescription.App;

/**
 * Supplies the application-wide Context to the base library as App.INSTANCE.
 */
public class AppBaseProxy implements BaseProxyImpl.BaseProxy {
    @Override
    public Context getApplicationContext() {
        return App.INSTANCE;
    }
}
