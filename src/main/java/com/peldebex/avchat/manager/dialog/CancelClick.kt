/*
 * Single-method callback run after the confirm dialog's cancel button dismisses it.
 */
package com.peldebex.avchat.manager.dialog

interface CancelClick {
    fun onClick()
}
