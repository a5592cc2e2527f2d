/*
 * A callback that InlineUpdateResult runs when the permission dialog reports a null result.
 */
package com.welletix.avchatkit.permission

interface FailCallback {

    /**
     * 权限申请失败时回调
     */
    fun onFailed()
}
