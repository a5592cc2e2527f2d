/*
 * Gets a single location fix from the AMap SDK for the upgrade library's LocationEngine contract.
 * Each location call builds a new client, stores it in mLocationClient, attaches a listener,
 * applies options through initLocation, and then starts locating. The listener reports latitude,
 * longitude and address, or (0.0, 0.0, "") when the result is null or has an error. It then stops
 * and destroys that call's own client. initLocation and the start calls read mLocationClient, so
 * the field must be assigned before they run.
 */
package com.zenmetix.prescription.appupgrade

import android.annotation.SuppressLint
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.peldebex.mobile.upgrade.utils.LocationCallback
import com.peldebex.mobile.upgrade.utils.LocationEngine
import com.zenmetix.prescription.utils.toJson
import com.zenmetix.prescription.App
import timber.log.Timber

class AppLocationEngine : LocationEngine {
    private var mLocationClient: AMapLocationClient? = null

    /**
     * 默认的定位参数
     */
    private fun initLocation() {
        val mLocationOption = AMapLocationClientOption()
        // 不允许模拟定位
        mLocationOption.isMockEnable = false
        //关闭缓存机制
        mLocationOption.isLocationCacheEnable = false
        // The options go to whichever client the field holds at that moment, and the stop here
        // means the later startLocation runs with these options.
        mLocationClient?.apply {
            setLocationOption(mLocationOption)
            stopLocation()
        }
    }

    /**
     * Lint's missing-permission check is silenced here, so the caller must already hold location
     * permission before calling location.
     */
    @SuppressLint("MissingPermission")
    override fun location(locationCallback: LocationCallback) {
        val client = AMapLocationClient(App.INSTANCE)
        mLocationClient = client
        mLocationClient?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                Timber.d(location.toJson())
                with(location) {
                    if (this != null) {
                        // Only an errorCode of 0 counts as success; any other code reports (0.0,
                        // 0.0, "").
                        if (errorCode == 0) {
                            locationCallback.onLocationResult(
                                latitude,
                                longitude,
                                address.toString()
                            )
                        } else {
                            locationCallback.onLocationResult(0.0, 0.0, "")
                        }
                    } else {
                        locationCallback.onLocationResult(0.0, 0.0, "")
                    }
                    // 单次定位，拿到结果后停止; each call's own client is destroyed, so an earlier
                    // call still waiting is not cut off by a later one.
                    client.stopLocation()
                    client.onDestroy()
                }
            }

        })
        initLocation()
        mLocationClient?.stopLocation()
        mLocationClient?.startLocation()
    }
}
