/*
 * Reads the active network through the deprecated NetworkInfo API. All three queries go through
 * activeNetwork, which gives null when there is no context or no ConnectivityManager.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state through BaseCommonUtil.context. Before that context is set the state is unknown, and
 * the network counts as available so that requests are tried.
 */
public class NetworkUtil {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        if (BaseCommonUtil.context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) BaseCommonUtil.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        if (BaseCommonUtil.context == null) {
            // Only this method treats a missing context as connected. With no context,
            // isCellNetWorked returns false and getNetState returns NET_NONE.
            return true;
        }
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isCellNetWorked() {
        NetworkInfo info = activeNetwork();
        // Strictly TYPE_MOBILE, so an Ethernet connection gives false here even though getNetState
        // reports it as NET_MOBILE.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** NET_NONE, NET_WIFI or NET_MOBILE. */
    @SuppressWarnings("deprecation")
    public static int getNetState() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
