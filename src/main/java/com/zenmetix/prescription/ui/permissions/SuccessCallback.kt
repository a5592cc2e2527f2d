/*
 * Callback that receives the boolean result of a successful permission request.
 */
package com.zenmetix.prescription.ui.permissions

fun interface SuccessCallback {
    fun onSuccess(result: Boolean)
}
