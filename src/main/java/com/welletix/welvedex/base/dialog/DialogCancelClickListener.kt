/*
 * Click callback interface with a single no-argument method.
 */
package com.welletix.welvedex.base.dialog

interface DialogCancelClickListener {
    fun onClickBtn()
}
