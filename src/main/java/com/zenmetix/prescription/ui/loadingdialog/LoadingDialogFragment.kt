/*
 * Shows a LoadingDialogFragment from an activity, replacing any fragment already under the tag
 * "loading_dialog" in the same transaction that adds the new one.
 */
package com.zenmetix.prescription.ui.loadingdialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peldebex.mobile.ocr.ui.loadingdialog.LoadingDialogFragment

fun FragmentActivity.showLoadingDialog(settings: (LoadingDialogFragment.() -> Unit)):LoadingDialogFragment {//FragmentActivity的时候用这个
    val loadingFragment = LoadingDialogFragment.newInstance()

    // The caller's lambda configures the fragment before show, and the same instance is returned
    // so the caller keeps a handle to it.
    settings(loadingFragment)
    val transaction = supportFragmentManager.beginTransaction()

    // 移除旧的加载对话框（如果存在）
    val prev: Fragment? = supportFragmentManager.findFragmentByTag("loading_dialog")
    if (prev != null) {
        transaction.remove(prev)
    }

    // 添加新的加载对话框到返回栈
    transaction.addToBackStack(null)

    loadingFragment.show(transaction,"loading_dialog")
    return loadingFragment;
}
