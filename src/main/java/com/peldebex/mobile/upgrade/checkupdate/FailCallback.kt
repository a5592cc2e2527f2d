/*
 * A single argument-free hook that implementers use to react when no answer arrives.
 */
package com.peldebex.mobile.upgrade.checkupdate

/**
 * 更新弹框未给出应答（null）时的失败回调
 */
interface FailCallback {
    fun onFailed()
}
