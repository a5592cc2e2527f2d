/*
 * Single callback the dialog uses to report the user's choice.
 */
package com.peldebex.mobile.upgrade.checkupdate

import java.io.Serializable

internal interface RequestUpdateListener : Serializable {
    // 弹出框更新
    fun onRequest(result: Boolean?)
}
