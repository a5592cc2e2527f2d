/*
 * Gathers device, app, screen and tracker-config details into one object that Gson can serialize
 * as the common base of reports. The constructor is private, so getInstance creates the object on
 * its first call using that Context. Later calls return the same object, and any Context they pass
 * is ignored. Fields marked @Expose are written when Gson requires exposure; deviceType and
 * deviceManufacturer lack it.
 */
package com.welvedex.zytracker.data.bean

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welvedex.zytracker.screenInfo
import com.welvedex.zytracker.trackerConfig
import com.welvedex.zytracker.utils.DeviceUtil

class ReportBaseBean private constructor(context: Context) {

    @Expose
    @SerializedName(value = "version")
    var version: String

    @Expose
    var marketId: String
    @Expose
    var platform: String

    @Expose
    val appType: String

    @Expose
    @SerializedName(value = "device_brand")
    var deviceBrand: String

    @Expose
    @SerializedName(value = "device_model")
    var deviceModel: String

    @Expose
    @SerializedName(value = "device_version")
    var deviceVersion: String

    @Expose
    @SerializedName(value = "os_version")
    var osVersion: String

    @Expose
    @SerializedName(value = "os")
    var os: String

    @Expose
    @SerializedName(value = "device_id")
    var deviceId: String

    @Expose
    var uuid: String

    val deviceType: String



    var deviceManufacturer: String = ""

    @Expose
    @SerializedName(value = "is_physical_device")
    var isPhysicalDevice: Boolean = false

    @Expose
    @SerializedName(value = "supported_abis")
    var supportedAbi: List<String>? = null

    @Expose
    @SerializedName(value = "android_sdk_int")
    var androidSdkInt: Int = 0

    @Expose
    @SerializedName(value ="appId")
    var appId: String? = null

    @Expose
    var libType: String
    @Expose
    var libVersion: String
    @Expose
    var width: Int
    @Expose
    var height: Int
    @Expose
    var radio: Double

    /**
     * Placeholder values are set first and then replaced from DeviceUtil, trackerConfig and
     * screenInfo. Every value is read only once, here, so later changes to the config or the
     * screen are not reflected in the shared instance.
     */
    init {
        appType = "APP"
        deviceBrand = ""
        deviceModel = ""
        deviceVersion = ""
        osVersion = ""
        os = ""
        deviceId = ""
        uuid = ""
        deviceType = "mobile"
        deviceManufacturer = ""

        marketId = ""
        platform = DeviceUtil._PLATFORM
        deviceBrand = DeviceUtil.deviceBand
        deviceModel = DeviceUtil.deviceModel
        // deviceVersion and osVersion both take the same value, DeviceUtil.osVer.
        deviceVersion = DeviceUtil.osVer
        osVersion = DeviceUtil.osVer
        uuid = DeviceUtil.getZyUUID(context)
        deviceId = DeviceUtil.getDeviceId(context)
        isPhysicalDevice = DeviceUtil.isPhysicalDevice(context)
        supportedAbi = DeviceUtil.supportedAbi
        androidSdkInt = DeviceUtil.sDkInt
        appId = trackerConfig.appId
        version = DeviceUtil.getAppVer(context)
        marketId = trackerConfig.marketId
        libType = "android"
        libVersion = "2.0.0"
        width = screenInfo.width.toInt()
        height = screenInfo.height.toInt()
        radio = screenInfo.radio
        os = DeviceUtil.OS
        deviceManufacturer = DeviceUtil.deviceManufacturer
    }

    companion object {
        @Volatile
        private var instance: ReportBaseBean? = null

        fun getInstance(context: Context): ReportBaseBean {
            if (instance != null) {
                return instance!!
            }
            synchronized(this) {
                if (instance == null) {
                    instance = ReportBaseBean(context)
                }
                return instance!!
            }
        }
    }
}
