/*
 * Click callback with one no-argument method, the same shape as DialogCancelClickListener.
 */
package com.welletix.welvedex.base.dialog

interface DialogClickListener {
    fun onClickBtn()
}
