/*
 * Reports whether the device has a usable network connection. On Android 10 and later, the active
 * network must offer internet and be validated. On older versions, it is enough that an active
 * network is connected or connecting.
 */
package com.peldebex.avchat.manager.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

@SuppressLint("MissingPermission")
fun Context.isNetworkConnected(): Boolean {
    // If the service lookup yields null, both branches return false through their safe calls.
    val connectivityMgr = getSystemService("connectivity") as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val connectivity = connectivityMgr?.getNetworkCapabilities(connectivityMgr.activeNetwork)
        connectivity?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true && connectivity.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        )
    } else {
        val networkInfo = connectivityMgr?.activeNetworkInfo
        networkInfo != null && networkInfo.isConnectedOrConnecting
    }
}
