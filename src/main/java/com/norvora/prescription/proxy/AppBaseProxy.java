package com.norvora.prescription.proxy;

import android.content.Context;

import com.welletix.jkysbase.proxy.BaseProxyImpl;
import com.norvora.prescription.AppKtx;

/**
 * Supplies the application-wide Context to the base library as AppKtx.INSTANCE.
 */
public class AppBaseProxy implements BaseProxyImpl.BaseProxy {
    @Override
    public Context getApplicationContext() {
        return AppKtx.INSTANCE;
    }
}
