/*
 * Single-method callback run after the confirm dialog's confirm button dismisses it.
 */
package com.peldebex.avchat.manager.dialog

interface SureClick {
    fun onClick()
}
