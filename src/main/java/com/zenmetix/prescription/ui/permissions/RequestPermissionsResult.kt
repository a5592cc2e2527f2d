/*
 * Wraps one permission request for an activity. Callers add success and fail callbacks through the
 * chained onSuccess and onFail, then call requestLocation. requestLocation attaches a headless
 * RequestPermissionsFragment under TAG, or rebinds the listener on one already attached. The
 * fragment reports back through the shared listener, which passes the outcome to every callback in
 * one of the two lists.
 */
package com.zenmetix.prescription.ui.permissions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RequestPermissionsResult {
    /**
     * Holds the activity weakly, so a pending request does not keep it alive; once the reference
     * is cleared, requestLocation does nothing.
     */
    private var activityReference: Reference<FragmentActivity?>
    private var permissions: Array<String>? = null;

    private val successCallbacks = mutableListOf<SuccessCallback>()
    private val failCallbacks = mutableListOf<FailCallback>()

    companion object {
        const val TAG = "ACTIVITY_RESULT_FRAGMENT_PERMISSIONS"
    }

    /**
     * Request code 0 passes the boolean result to each success callback, and any other code calls
     * each fail callback. The lists are read at delivery time, so callbacks added afterwards are
     * never called.
     */
    private var listener: RequestPermissionsFragment.RequestPermissionListener =
        object : RequestPermissionsFragment.RequestPermissionListener {
            override fun onRequestLocation(requestCode: Int, result: Boolean) {
                if (requestCode == 0) {
                    successCallbacks.forEach {
                        it.onSuccess(result)
                    }
                } else {
                    failCallbacks.forEach {
                        it.onFailed()
                    }
                }
            }
        }

    constructor(fragment: Fragment, permissions: Array<String>) {
        // fragment.activity is null when the fragment is not attached; requestLocation then
        // returns without acting.
        activityReference = WeakReference(fragment.activity)
        this.permissions = permissions;
    }

    constructor(activity: FragmentActivity, permissions: Array<String>) {
        activityReference = WeakReference(activity)
        this.permissions = permissions;
    }

    /**
     * Returns this so that registrations can be chained before requestLocation.
     */
    fun onSuccess(callback: SuccessCallback): RequestPermissionsResult {
        successCallbacks.add(callback)
        return this
    }

    fun onFail(callback: FailCallback): RequestPermissionsResult {
        failCallbacks.add(callback)
        return this
    }

    fun requestLocation() {
        val activity = activityReference.get()
        if (activity != null && !activity.isFinishing) {
            val topFragment = activity.supportFragmentManager
                .findFragmentByTag(TAG) as RequestPermissionsFragment?
            if (topFragment != null) {
                // A request fragment is already attached; just rebind the listener
                topFragment.setListener(listener)
            } else {
                // A null or empty permissions array adds no fragment, so no callback ever fires.
                this.permissions?.takeIf { it.isNotEmpty() }?.let {
                    val fragment = RequestPermissionsFragment.newInstance(it)
                    fragment.setListener(listener)
                    // Looks up TAG again on the main thread before adding. If a fragment appeared
                    // in the meantime, only its listener is rebound and the new fragment is
                    // dropped. Otherwise commitNowAllowingStateLoss attaches it at once, even
                    // after state was saved.
                    CoroutineScope(Dispatchers.Main).launch {
                        val fm = activity.supportFragmentManager
                        // A destroyed fragment manager cannot run a transaction, so the request is
                        // abandoned silently.
                        if (fm.isDestroyed) return@launch
                        (fm.findFragmentByTag(TAG) as RequestPermissionsFragment?)?.setListener(listener)
                            ?: fm.beginTransaction()
                                .add(fragment, TAG)
                                .commitNowAllowingStateLoss()
                    }
                }
            }
        }
    }

}
