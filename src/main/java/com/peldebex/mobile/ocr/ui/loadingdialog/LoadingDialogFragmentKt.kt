/*
 * Creates a LoadingDialogFragment, lets the caller configure it before display, removes any
 * fragment tagged loading_dialog in the same transaction, and shows the new dialog on the back
 * stack.
 */
@file:JvmName("LoadingDialogFragmentKt")

package com.peldebex.mobile.ocr.ui.loadingdialog

import androidx.fragment.app.FragmentActivity

inline fun FragmentActivity.showLoadingDialog(
    settings: (LoadingDialogFragment) -> Unit
): LoadingDialogFragment {
    val dialog = LoadingDialogFragment.newInstance()
    settings(dialog)
    val ft = supportFragmentManager.beginTransaction()
    val prev = supportFragmentManager.findFragmentByTag("loading_dialog")
    if (prev != null) {
        ft.remove(prev)
    }
    ft.addToBackStack(null)
    dialog.show(ft, "loading_dialog")
    return dialog
}
