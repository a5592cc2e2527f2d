/*
 * Gathers one upload payload by copying device, app and screen fields from a ReportBaseBean when
 * it is built, and pairs them with the given event list. The fields stay mutable, and
 * OperationManager fills in utoken and customTime on this same object just before serializing it.
 */
package com.welvedex.zytracker.net

import com.welvedex.zytracker.base.http.RequestBean
import com.welvedex.zytracker.data.bean.ReportBaseBean
import java.util.LinkedList

class ReportBean<T>(
    reportBaseBean: ReportBaseBean,
    events: LinkedList<T>,
) : RequestBean() {
    var items: LinkedList<T>? = events

    var deviceId: String = reportBaseBean.deviceId
    var uuid: String = reportBaseBean.uuid
    var deviceModel: String = reportBaseBean.deviceModel
    var deviceBrand: String = reportBaseBean.deviceBrand
    var isPhysicalDevice: Boolean = reportBaseBean.isPhysicalDevice
    var os: String = reportBaseBean.os
    var osVersion: String = reportBaseBean.osVersion
    /**
     * The non-null assertion throws when supportedAbi is null, so building the payload fails at
     * that point.
     */
    var supportedAbi: List<String> = reportBaseBean.supportedAbi!!
    var androidSdkInt: Int = reportBaseBean.androidSdkInt
    var appId: String? = reportBaseBean.appId
    var version: String? = reportBaseBean.version
    var libType: String = reportBaseBean.libType
    var libVersion: String? = reportBaseBean.libVersion
    /**
     * The base bean's width and height are stored here under client-prefixed names.
     */
    var clientWidth: Int = reportBaseBean.width
    var clientHeight: Int = reportBaseBean.height
    var radio: Double = reportBaseBean.radio
    lateinit var marketId: String

    lateinit var utoken: String
    /**
     * This stays 0 until a send method replaces it with the current epoch milliseconds.
     */
    var customTime: Long = 0

    // 设备类型
    var deviceType: String = reportBaseBean.deviceType
    // 设备厂商
    var deviceManufacturer: String = reportBaseBean.deviceManufacturer
    // app 类型
    var appType: String = reportBaseBean.appType
}
