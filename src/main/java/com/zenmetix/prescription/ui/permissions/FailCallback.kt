/*
 * Single-method callback for a failed operation, usable as a Kotlin lambda.
 */
package com.zenmetix.prescription.ui.permissions

fun interface FailCallback {
    fun onFailed()

}
