/*
 * Listens for connectivity broadcasts and calls back when the network becomes usable again. Each
 * broadcast's state and transport type are compared with a static cache shared by all instances,
 * so repeated broadcasts are dropped. A broadcast whose type differs from the currently active
 * network is treated as an in-between state and ignored. The callback never fires on the first
 * broadcast that gets through these checks, because mActiveFlag is only set at the end of that
 * pass.
 */
package com.welletix.jkysbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

/**
 * 描述：网络切换广播监听注册类
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
    //网络变化回调
    ConnectivityChangeCallback callback;
    private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName() ;
    //标记是否已处理过首次广播
    private boolean mActiveFlag = false;

    //通过这个接口来回调广播出去
    public interface ConnectivityChangeCallback {
        void onNetworkConnected();

    }

    public ConnectivityChangeReceiver(ConnectivityChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Static, so the cache is shared by every receiver instance and outlives re-registration; a
     * new receiver still ignores a broadcast equal to the last one any instance saw.
     */
    public static NetworkInfo.State cacheState ;

    public static int cacheNetInfoType ;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.i(TAG, action);
        //广播用于监听 网络切换
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Bundle b = intent.getExtras();
            if (b == null) {
                Log.i(TAG, "b == null ");
                return ;
            }
            NetworkInfo networkInfo = (NetworkInfo) b.get((ConnectivityManager.EXTRA_NETWORK_INFO));
            NetworkInfo.State netState = networkInfo.getState() ; //传递的 连接类型 ：状态
            int transprotType = networkInfo.getType() ;

            //判断 跟前一个状态相同  则不处理
            if (cacheState != null && cacheState == netState && cacheNetInfoType == transprotType){
                Log.i(TAG, "state : " + netState.name() +" -- " +  networkInfo.getTypeName() + " : " + transprotType );
                Log.i(TAG, " 相同状态广播  忽略");
                return ;
            }
            // The cache is updated before the checks below, so a broadcast rejected later still
            // counts as seen.
            cacheState = netState ;
            cacheNetInfoType = transprotType ;

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Log.i(TAG, "ConnectivityManager == null");
                return ;
            }

            Log.i(TAG, "传递的网络" + networkInfo.getTypeName() + " : " + networkInfo.getType() + " : " + netState.name());
            //激活状态 网络连接信息
            final NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null) {
                int activeType = activeNetInfo.getType() ;
                Log.i(TAG, "激活的网络" + activeNetInfo.getTypeName() + " : " + activeNetInfo.getType() + " : " + activeNetInfo.getState().name());
                // Example: a broadcast about mobile data while Wi-Fi is active has a different
                // type and returns here, before mActiveFlag is set.
                if (activeType != transprotType){
                    Log.i(TAG, "传递过来的类型和激活类型不同 判断处于中间状态  ："+"  不处理 " );
                    return ;
                }
                //触发网络回调 通过接口回调 激活广播信息出去
                if (mActiveFlag && activeNetInfo.isAvailable()) {
                    Log.i(TAG, "触发网络已连接回调");
                    callback.onNetworkConnected();
                }
            } else {
                Log.i(TAG, "激活网络状态activeNetInfo = null");
            }
            // Also reached when there is no active network, so that first broadcast still arms the
            // callback for later ones.
            mActiveFlag = true;
        }

    }
}
