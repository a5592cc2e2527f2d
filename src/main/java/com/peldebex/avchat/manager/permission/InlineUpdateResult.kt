/*
 * Shows a permission prompt dialog for an activity and passes its outcome to registered callbacks.
 * Callers chain onSuccess and onFail, then call requestPermission. That call reuses a
 * PermissionDialogFragment already added under TAG or adds a new one, and gives the dialog the
 * shared listener. The listener sends any non-null result, true or false, to every success
 * callback, and sends a null result to every fail callback.
 */
package com.peldebex.avchat.manager.permission

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class InlineUpdateResult(
    val activity: FragmentActivity,
    val title: String,
    val message: String,
    private val permissions: ArrayList<String>
) {

    private val activityReference: WeakReference<FragmentActivity> = WeakReference(activity)
    private val successCallbacks = arrayListOf<SuccessCallback>()
    private val failCallbacks = arrayListOf<FailCallback>()

    fun onFail(callback: FailCallback?): InlineUpdateResult {
        callback?.let(this.failCallbacks::add)
        return this
    }

    fun onSuccess(callback: SuccessCallback?): InlineUpdateResult {
        callback?.let(this.successCallbacks::add)
        return this
    }

    fun requestPermission() {
        val activity = activityReference.get()
        // When the activity is gone or finishing, nothing is shown and no callback runs.
        if (activity?.isFinishing == false) {
            // A dialog already added under TAG is rebound to this listener and keeps its own
            // title, message and permissions.
            val fragment: PermissionDialogFragment? =
                activity.supportFragmentManager.findFragmentByTag(TAG) as PermissionDialogFragment?
            fragment?.setListener(listener) ?: run {
                PermissionDialogFragment
                    .newInstance(title, message, permissions)
                    .setListener(listener)
                    .run {
                        // The add is committed at once inside the activity's lifecycle scope, so
                        // it does not run if that scope has already ended.
                        activity.lifecycleScope.launch {
                            activity.supportFragmentManager.beginTransaction()
                                .add(this@run, TAG)
                                .commitNowAllowingStateLoss()
                        }
                    }
            }
        }
    }

    private val listener = object : RequestPermissionListener {
        override fun onRequest(result: Boolean?) {
            result?.let {
                for (successCallback in successCallbacks) {
                    successCallback.onSuccess(it)
                }
            } ?: run {
                for (failCallback in failCallbacks) {
                    failCallback.onFailed()
                }
            }
        }
    }

    companion object {
        const val TAG = "PermissionDialogFragment"
    }
}
