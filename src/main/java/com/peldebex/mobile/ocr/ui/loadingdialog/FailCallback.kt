package com.peldebex.mobile.ocr.ui.loadingdialog

/**
 * <pre>
 *     desc   : 权限请求未返回结果时触发的失败回调
 * </pre>
 */

interface FailCallback {
    /**
     * Called when the permission listener receives a null result.
     */
    fun onFailed()
}
