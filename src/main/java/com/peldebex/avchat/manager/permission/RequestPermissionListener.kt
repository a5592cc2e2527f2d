/*
 * Receives a permission dialog's outcome; InlineUpdateResult treats null as failure.
 */
package com.peldebex.avchat.manager.permission

/**
 * 请求权限结果回调
 *
 */
interface RequestPermissionListener {

    fun onRequest(result: Boolean?)
}
