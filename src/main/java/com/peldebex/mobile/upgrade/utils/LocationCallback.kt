package com.peldebex.mobile.upgrade.utils

/**
 * <pre>
 *  desc   : 位置上传 Callback
 *
 * </pre>
 */
interface LocationCallback {
    /**
     * Every argument is nullable, so callers must check each one.
     */
    fun onLocationResult(latitude: Double?, longitude: Double?, addressInfo: String?)
}
