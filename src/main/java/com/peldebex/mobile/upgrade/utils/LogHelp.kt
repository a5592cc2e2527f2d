/*
 * Writes debug and error logs only while ZYUpgradeManager.config.debugState is true, using the tag
 * ZYUpgrade when none is given.
 */
package com.peldebex.mobile.upgrade.utils

import android.util.Log
import com.peldebex.mobile.upgrade.ZYUpgradeManager

object LogHelp {

    fun d(tag: String? = null, msg: String) {
        if (ZYUpgradeManager.config.debugState) Log.d(tag ?: "ZYUpgrade", msg)
    }

    fun e(tag: String? = null, msg: String) {
        if (ZYUpgradeManager.config.debugState) Log.e(tag ?: "ZYUpgrade", msg)
    }
}
