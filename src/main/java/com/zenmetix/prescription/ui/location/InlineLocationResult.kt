/*
 * Runs one location request for an activity or fragment and passes the outcome to registered
 * callbacks. Callers chain onSuccess and onFail, then call requestLocation, which attaches a
 * shared listener to the headless RequestLocationFragment under TAG. If no fragment exists yet,
 * one is added on the main thread. The fragment reports code 0 for success and any other code for
 * failure.
 */
package com.zenmetix.prescription.ui.location

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InlineLocationResult{
    private val successCallbacks = ArrayList<SuccessCallback>()
    private val failCallbacks = ArrayList<FailCallback>()
    /**
     * Code 0 goes to every success callback with the data; any other code goes to every failure
     * callback, which get no data.
     */
    private var listener = object : RequestLocationFragment.RequestLocationListener {
        override fun onRequestLocation(requestCode: Int, locationData: LocationData) {

            if (requestCode == 0) {
                for (callback in successCallbacks) {
                    callback.onSuccess(locationData)
                }
            } else {
                for (callback in failCallbacks) {
                    callback.onFailed()
                }
            }
        }
    }
    /**
     * Weak reference, so the activity can be collected while a request is pending; requestLocation
     * then does nothing.
     */
    private var activityReference: Reference<FragmentActivity>

    constructor(fragment: Fragment){
        activityReference = WeakReference(fragment.activity)
    }
    constructor(activity: FragmentActivity){
        activityReference = WeakReference(activity)
    }

    fun onSuccess(callback: SuccessCallback): InlineLocationResult {
        successCallbacks.add(callback)
        return this
    }

    fun onFail(callback: FailCallback): InlineLocationResult {
        failCallbacks.add(callback)
        return this
    }


    fun requestLocation(){
        val activity = activityReference.get()
        if (null != activity && !activity.isFinishing){
            val fragment = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (fragment != null) {
                (fragment as RequestLocationFragment).setListener(listener)
            } else {
                val requestLocationFragment =
                    RequestLocationFragment.newInstance().setListener(listener)
                // The tag is looked up again inside the coroutine in case a fragment was added
                // after the first lookup. commitNowAllowingStateLoss adds it at once, even after
                // state is saved.
                CoroutineScope(Dispatchers.Main).launch {
                    val fm = activity.supportFragmentManager
                    if (fm.isDestroyed) return@launch
                    (fm.findFragmentByTag(TAG) as RequestLocationFragment?)?.setListener(listener)
                        ?: fm.beginTransaction()
                            .add(requestLocationFragment, TAG)
                            .commitNowAllowingStateLoss()

                }


            }
        }
    }
    companion object{
        const val TAG = "ACTIVITY_RESULT_FRAGMENT_LOCATION"
    }


}
