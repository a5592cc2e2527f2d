package com.peldebex.mobile.upgrade.checkupdate

/**
 * 更新弹框的应答：true 确认更新，false 取消
 */
interface SuccessCallback {
    fun onSuccess(result: Boolean)
}
