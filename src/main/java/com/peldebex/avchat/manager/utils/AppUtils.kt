/*
 * Exposes Build device strings and decides from manufacturer and model whether the front camera is
 * used.
 */
package com.peldebex.avchat.manager.utils

import android.os.Build

object AppUtils {

    val deviceManufacturer: String?
        get() = Build.MANUFACTURER

    val deviceBrand: String?
        get() = Build.BRAND

    val deviceModel: String?
        get() = Build.MODEL

    val deviceProduct: String?
        get() = Build.PRODUCT

    // 定制机
    fun useCameraFront(): Boolean {
        // Case-sensitive match on both values; any other device gets true.
        return if (AppUtils.deviceManufacturer == "rockchip" && AppUtils.deviceModel == "rk3288") {
            false
        } else {
            true
        }
    }
}
