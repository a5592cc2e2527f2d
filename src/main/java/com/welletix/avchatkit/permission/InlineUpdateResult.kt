/*
 * Collects success and fail callbacks through the chained onSuccess and onFail calls, then
 * requestPermission shows a PermissionDialogFragment built from the title, message and
 * permissions. If a fragment with TAG already exists, it is reused and only its listener is
 * swapped. The shared listener sends a non-null result to every success callback in the order they
 * were added, and a null result to every fail callback. Callbacks should be registered before the
 * dialog answers.
 */
package com.welletix.avchatkit.permission

import androidx.fragment.app.FragmentActivity
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InlineUpdateResult constructor(
    val activity: FragmentActivity,
    val title: String,
    val message: String,
    private val permissions: ArrayList<String>
) {

    /**
     * requestPermission reads this reference and stops silently if the activity is gone or
     * finishing.
     */
    private var activityReference: Reference<FragmentActivity?> = WeakReference(activity)

    private val successCallbacks = arrayListOf<SuccessCallback>()
    private val failCallbacks = arrayListOf<FailCallback>()

    /**
     * The lists are read only when the fragment reports, so callbacks added later in the chain
     * still receive the result.
     */
    private var listener = object : RequestPermissionListener {
        override fun onRequest(result: Boolean?) {
            result?.let {
                for (callback in successCallbacks) {
                    callback.onSuccess(it)
                }
            } ?: let {
                for (callback in failCallbacks) {
                    callback.onFailed()
                }
            }
        }
    }

    fun onSuccess(callback: SuccessCallback?): InlineUpdateResult {
        if (callback != null) {
            successCallbacks.add(callback)
        }
        return this
    }

    fun onFail(callback: FailCallback?): InlineUpdateResult {
        if (callback != null) {
            failCallbacks.add(callback)
        }
        return this
    }

    fun requestPermission() {
        val activity = activityReference.get()
        if (activity == null || activity.isFinishing) {
            return
        }
        // A fragment found here keeps its own title, message and permissions, and this instance's
        // values are ignored.
        val fragment = activity.supportFragmentManager.findFragmentByTag(TAG) as PermissionDialogFragment?
        if (fragment != null) {
            fragment.setListener(listener)
        } else {
            val permissionDialogFragment = PermissionDialogFragment.newInstance(title, message, permissions)
            permissionDialogFragment.setListener(listener)
            // The add runs on the main dispatcher. commitNowAllowingStateLoss commits it at once,
            // even if the activity's state has already been saved.
            CoroutineScope(Dispatchers.Main).launch {
                activity.supportFragmentManager.beginTransaction()
                    .add(permissionDialogFragment, TAG)
                    .commitNowAllowingStateLoss()
            }
        }
    }

    companion object {
        const val TAG = "PermissionDialogFragment"
    }
}
