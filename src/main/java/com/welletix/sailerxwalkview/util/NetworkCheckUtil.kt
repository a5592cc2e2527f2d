package com.welletix.sailerxwalkview.util

import android.content.Context
import android.net.ConnectivityManager
import com.welletix.jkysbase.ZernToast

/**
 * Watches the network while pages load. networkType is the last network seen (0 none, 1 wifi,
 * 2 mobile); checkNetwork refreshes it and, when the network is gone, tells the user.
 */
object NetworkCheckUtil {
    @JvmStatic
    var networkType: Int = 1

    @Suppress("DEPRECATION")
    @JvmStatic
    fun checkNetwork(context: Context, silent: Boolean) {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        networkType = when {
            info == null || !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            else -> 2
        }
        if (networkType == 0 && !silent) {
            ZernToast.showToast(context, "网络不可用")
        }
    }
}
