package com.peldebex.mobile.upgrade.utils

/**
 * <pre>
 *  desc   : 位置获取接口 分隔开
 *
 * </pre>
 */
interface LocationEngine {
    /**
     * The result arrives through locationCallback, not as a return value.
     */
    fun location(locationCallback: LocationCallback)
}
