/*
 * Single-method hook for showing a message string to the user.
 */
package com.peldebex.mobile.upgrade.utils

/**
 * 提示引擎，由接入方实现；未设置时使用 ToastUtil
 */
interface ToastEngine {
    fun toast(msg: String)
}
