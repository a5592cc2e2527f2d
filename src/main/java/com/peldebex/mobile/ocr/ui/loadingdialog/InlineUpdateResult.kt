/*
 * Gathers success and failure callbacks, then either reuses a PermissionDialogFragment already
 * registered under TAG or creates and adds one, giving it a single listener. That listener fans
 * the result out: a non-null Boolean goes to every success callback, and null goes to every
 * failure callback. The lists are read only when onRequest fires, so callbacks should be
 * registered with onSuccess and onFail before requestPermission. requestPermission reads the
 * activity through a WeakReference and does nothing if it is gone or finishing.
 */
package com.peldebex.mobile.ocr.ui.loadingdialog

import androidx.fragment.app.FragmentActivity
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * <pre>
 *     desc   : 权限请求结果监听
 * </pre>
 */

class InlineUpdateResult constructor(val activity: FragmentActivity, val title: String, val message: String, private val permissions:ArrayList<String>){
    companion object {
        const val TAG = "PermissionDialogFragment"
    }
    private var activityReference: Reference<FragmentActivity> = WeakReference(activity)

    // 成功回调函数列表
    private val successCallbacks: ArrayList<SuccessCallback> = ArrayList()

    // 失败回调函数列表
    private val failCallbacks: ArrayList<FailCallback> = ArrayList()
    private var listener = object: RequestPermissionListener{
        override fun onRequest(result: Boolean?) {
            if (result != null) {
                successCallbacks.forEach { it.onSuccess(result) }
            } else {
                failCallbacks.forEach { it.onFailed() }
            }
        }
    }
    // 成功时触发
    fun onSuccess(callback: SuccessCallback?): InlineUpdateResult {
        if (callback != null) {
            successCallbacks.add(callback)
        }
        return this
    }

    // 请求失败后的一些交互
    fun onFail(callback: FailCallback?): InlineUpdateResult {
        if (callback != null) {
            failCallbacks.add(callback)
        }
        return this
    }
    // 创建并显示弹框
    fun requestPermission() {
        val activity = activityReference.get()
        if (activity!=null && !activity.isFinishing){
            // If a fragment already exists under this tag, only the listener is rebound, so no
            // second dialog is added.
            val dialogFragment = activity.supportFragmentManager.findFragmentByTag(TAG) as PermissionDialogFragment?
            if (dialogFragment!=null){
                dialogFragment.setListener(listener)
            }else{
                //创建并显示弹框
                val newFragment = PermissionDialogFragment.newInstance(title, message, permissions)
                newFragment.setListener(listener)

                // The commit runs on the main dispatcher, and commitNowAllowingStateLoss skips the
                // saved-state check, so it does not throw if it runs after the activity's state is
                // saved.
                CoroutineScope(Dispatchers.Main).launch {
                    activity.supportFragmentManager
                        .beginTransaction()
                        .add(newFragment, TAG)
                        .commitNowAllowingStateLoss()
                }
            }
        }
    }
}
