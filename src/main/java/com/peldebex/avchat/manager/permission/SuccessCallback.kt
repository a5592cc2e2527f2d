/*
 * Callback given the granted flag of a finished permission request.
 */
package com.peldebex.avchat.manager.permission

interface SuccessCallback {
    fun onSuccess(result: Boolean)
}
