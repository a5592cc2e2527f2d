/*
 * Reads the device's ANDROID_ID from secure settings and returns an empty string if the lookup
 * throws.
 */
package com.norvora.prescription.utils

import android.content.Context
import android.provider.Settings

object DeviceUtils {
    fun deviceId(context: Context): String {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            ""
        }


    }
}
