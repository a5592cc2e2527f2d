/*
 * Callbacks that DefaultDialog invokes when its left or right text button is clicked.
 */
package com.welletix.welvedex.base.dialog

interface DefaultDialogClickListener {
    fun onClickLeftBtn()
    fun onClickRightBtn()
}
