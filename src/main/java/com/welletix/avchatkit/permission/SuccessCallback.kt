/*
 * Receives the Boolean outcome of a permission request.
 */
package com.welletix.avchatkit.permission

interface SuccessCallback {
    fun onSuccess(result:Boolean)
}
