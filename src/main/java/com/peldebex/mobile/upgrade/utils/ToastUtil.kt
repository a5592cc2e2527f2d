/*
 * Shows msg as a short Toast, reading ZYUpgradeManager.context anew on every call.
 */
package com.peldebex.mobile.upgrade.utils

import android.widget.Toast
import com.peldebex.mobile.upgrade.ZYUpgradeManager

/**
 * 默认提示，使用初始化时传入的 context，须在主线程调用
 */
object ToastUtil {
    fun toast(msg: String) {
        Toast.makeText(ZYUpgradeManager.context, msg, Toast.LENGTH_SHORT).show()
    }
}
