/*
 * Reads an integer from this app's manifest meta-data, or gives null when that cannot be done.
 */
package com.peldebex.avchat.txavchat.ext

import android.content.Context
import android.content.pm.PackageManager

fun Context.metaVal(metaKey: String): Int? {
    try {
        val packageManager = packageManager
        val applicationInfo =
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // Bundle.getInt yields 0 for a missing or non-int key, so null comes only from absent
        // metaData or an unknown package.
        return applicationInfo.metaData?.getInt(metaKey)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return null
}
