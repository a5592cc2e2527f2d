/*
 * Callback that receives a successful request's Boolean result.
 */
package com.peldebex.mobile.ocr.ui.loadingdialog

interface SuccessCallback {
    fun onSuccess(result: Boolean)
}
