/*
 * Keeps one process-wide CommonProxy that callers fetch to report activity pause and resume, page
 * start and end for activities or fragments, and on-demand receiver registration. setCommonProxy
 * replaces the stored proxy, and getCommonProxy returns null until one is set.
 */
package com.welletix.proxy;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class SDKCommonProxyImpl {
    private static CommonProxy baseProxy;
    public interface CommonProxy{
        public void onPause(Activity activity);
        public void onResume(Activity activity);

        public void onPageStart(Activity activity);
        public void onPageStart(android.app.Activity activity, Fragment fragment);

        public void onPageEnd(Activity activity);
        public void onPageEnd(android.app.Activity activity, Fragment fragment);
        public void registerReceiverByNeed();
    }

    public static CommonProxy getCommonProxy(){
        return baseProxy;
    }

    public static void setCommonProxy(CommonProxy proxy){
        baseProxy = proxy;

    }
}
