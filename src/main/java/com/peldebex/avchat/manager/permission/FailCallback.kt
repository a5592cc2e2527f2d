/*
 * Callback that InlineUpdateResult runs when a permission request reports null.
 */
package com.peldebex.avchat.manager.permission

interface FailCallback {
    fun onFailed()
}
