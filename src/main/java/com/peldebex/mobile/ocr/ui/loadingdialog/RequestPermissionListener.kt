/*
 * Callback that receives a permission request's possibly null Boolean outcome.
 */
package com.peldebex.mobile.ocr.ui.loadingdialog

interface RequestPermissionListener {
    fun onRequest(result: Boolean?)
}
