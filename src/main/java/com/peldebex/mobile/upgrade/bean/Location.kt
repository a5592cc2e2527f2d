package com.peldebex.mobile.upgrade.bean

/**
 * 坐标Data类
 *
 * @property latitude 纬度
 * @property longitude 经度
 */
data class Location(val latitude: Double?, val longitude: Double?, val addressInfo: String?)
