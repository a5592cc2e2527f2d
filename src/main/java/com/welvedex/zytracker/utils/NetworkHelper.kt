/*
 * Keeps one shared instance that asks ConnectivityManager for the active network on each query.
 * After registerNetworkSensor, it pushes the current status to every inductor whenever a network
 * with internet capability appears or is lost. It uses the context given at registration, or
 * ZYTracker.mContext before that.
 */
package com.welvedex.zytracker.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.welvedex.zytracker.ZYTracker
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the network state, and tells each inductor when it changes once registerNetworkSensor ran.
 */
class NetworkHelper private constructor() {

    interface NetworkInductor {
        fun onNetworkChanged(status: NetworkStatus)
    }

    enum class NetworkStatus {
        NetworkNotReachable, NetworkReachableViaWiFi, NetworkReachableViaWWAN
    }

    private var context: Context? = null
    private var registered = false
    private val inductors = CopyOnWriteArrayList<NetworkInductor>()

    fun registerNetworkSensor(context: Context) {
        this.context = context.applicationContext
        // Only the first call registers the callback. Later calls only replace the stored
        // application context.
        if (registered) return
        registered = true
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        connectivity()?.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            // The status is read again from the active network, not from the network passed in, so
            // losing a secondary network still reports the current one.
            override fun onAvailable(network: Network) = notifyInductors()

            override fun onLost(network: Network) = notifyInductors()
        })
    }

    fun addNetworkInductor(inductor: NetworkInductor) {
        // An inductor already in the list is ignored. The copy-on-write list lets an inductor add
        // or remove itself while notifyInductors iterates.
        if (!inductors.contains(inductor)) inductors.add(inductor)
    }

    fun removeNetworkInductor(inductor: NetworkInductor) {
        inductors.remove(inductor)
    }

    fun isNetworkAvailable(): Boolean = getNetworkStatus() != NetworkStatus.NetworkNotReachable

    /**
     * "WIFI", "WWAN" or "NONE".
     */
    fun getNetworkStateCode(): String = when (getNetworkStatus()) {
        NetworkStatus.NetworkReachableViaWiFi -> "WIFI"
        NetworkStatus.NetworkReachableViaWWAN -> "WWAN"
        NetworkStatus.NetworkNotReachable -> "NONE"
    }

    @Suppress("DEPRECATION")
    private fun getNetworkStatus(): NetworkStatus {
        val info = connectivity()?.activeNetworkInfo
        return when {
            // Example: a connected Ethernet or mobile network is neither missing nor WiFi, so it
            // reports NetworkReachableViaWWAN.
            info == null || !info.isConnected -> NetworkStatus.NetworkNotReachable
            info.type == ConnectivityManager.TYPE_WIFI -> NetworkStatus.NetworkReachableViaWiFi
            else -> NetworkStatus.NetworkReachableViaWWAN
        }
    }

    private fun notifyInductors() {
        val status = getNetworkStatus()
        for (inductor in inductors) inductor.onNetworkChanged(status)
    }

    private fun connectivity(): ConnectivityManager? =
        (context ?: ZYTracker.mContext)?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    companion object {
        private val instance = NetworkHelper()

        fun getInstance(): NetworkHelper = instance
    }
}
