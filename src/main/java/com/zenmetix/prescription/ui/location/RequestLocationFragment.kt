/*
 * Headless fragment that runs one AMap location fix and hands the result to a listener. The client
 * is built in onCreate, and onResume starts a fix while no result is held. The callback turns the
 * fix into LocationData, reports code 0 or 1, stops the client and removes the fragment. The
 * instance is retained across configuration changes, so a fix in progress survives rotation.
 */
package com.zenmetix.prescription.ui.location

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.zenmetix.prescription.App

class  RequestLocationFragment : Fragment(){

    private var mLocationClient: AMapLocationClient? = null
    private var locationData : LocationData?= null
    /**
     * A null location is ignored, so the client keeps running until a non-null callback arrives.
     */
    private val mLocationListener =
        AMapLocationListener { location: AMapLocation? ->

            if (null != location) {
                if (location.errorCode == 0) {
                    // Coordinates and address are stored as strings; the error branch stores an
                    // empty LocationData, so onResume will not restart the fix.
                    locationData = LocationData(location.latitude.toString(),location.longitude.toString(),location.address.toString())
                    this.listener?.onRequestLocation(0,this.locationData!!)
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.errorCode + " , errInfo:"
                            + location.errorInfo)
                    locationData = LocationData()
                    this.listener?.onRequestLocation(1, this.locationData!!)
                }
                mLocationClient?.stopLocation()
                removeFragment()
            }

        }

    companion object{
        fun newInstance() = RequestLocationFragment()

    }

    init {
        retainInstance = true
    }
    private var listener: RequestLocationListener?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLocationClient = AMapLocationClient(App.INSTANCE)
        mLocationClient?.setLocationListener(mLocationListener)
        //初始化定位参数
        initLocation()
    }

    override fun onResume() {
        super.onResume()
        // Calling stopLocation before startLocation restarts any fix already running; once a
        // result is stored, resuming just removes the fragment.
        if(locationData == null){
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        } else {
            removeFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared when the instance is destroyed, so it keeps no stale result.
        locationData = null
    }

    private fun initLocation() {
        val mLocationOption = AMapLocationClientOption()
        // 关闭模拟位置
        mLocationOption.isMockEnable = false
        mLocationClient?.let {
            it.setLocationOption(mLocationOption)
            it.stopLocation()
        }
    }

    fun setListener( listener: RequestLocationListener) : RequestLocationFragment{
        this.listener = listener
        return this
    }

    interface RequestLocationListener {
        fun onRequestLocation(requestCode:Int,locationData: LocationData)
    }
    
    /**
     * commitAllowingStateLoss lets the removal happen from the location callback even after state
     * has been saved.
     */
    private fun removeFragment(){
        parentFragmentManager?.beginTransaction()
            ?.remove(this)
            ?.commitAllowingStateLoss()
    }
    
    
}
