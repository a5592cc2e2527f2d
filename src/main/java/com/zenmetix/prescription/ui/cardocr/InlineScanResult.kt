/*
 * Connects a caller to a headless RequestOCRFragment through callbacks. Callers chain onSuccess
 * and onFail to register callbacks, then call requestScan. requestScan binds one shared listener
 * either to a fragment already under TAG or to a newly added one. That listener passes the
 * fragment's status code on to every registered callback. The activity is held only through a weak
 * reference.
 */
package com.zenmetix.prescription.ui.cardocr

import android.annotation.SuppressLint

import androidx.fragment.app.FragmentActivity

import java.lang.ref.Reference
import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InlineScanResult(
    activity: FragmentActivity,
    private val contentType: String,
    private val photoOwnerUid: String?
) {
    private var activityReference: Reference<FragmentActivity> = WeakReference(activity)
    private val successCallbacks = arrayListOf<SuccessCallback>()
    private val failCallbacks = arrayListOf<FailCallback>()
    /**
     * One listener object per instance, so rebinding an existing fragment routes its result to
     * this instance's callback lists.
     */
    private val listener = object : RequestOCRFragment.RequestOCRListener {
        override fun onRequestOCR(requestCode: Int, scanData: OCRResult?) {
            // Status 0 means success. Any other status, such as 1, runs every fail callback
            // instead.
            if (requestCode == 0) {
                successCallbacks.forEach { callback -> callback.onSuccess(scanData) }
            } else {
                failCallbacks.forEach { callback -> callback.onFailed() }
            }
        }
    }

    fun onSuccess(callback: SuccessCallback): InlineScanResult {
        successCallbacks.add(callback)
        return this
    }

    fun onFail(callback: FailCallback): InlineScanResult {
        failCallbacks.add(callback)
        return this
    }

    @SuppressLint("CommitTransaction")
    fun requestScan() {
        // Does nothing if the activity has been collected or is finishing, so in that case no
        // callback is ever run.
        activityReference.get()?.takeIf { !it.isFinishing }?.run {
            val fragmentByTag = supportFragmentManager.findFragmentByTag(TAG)
            // Reusing a fragment already added under TAG rebinds its listener instead of starting
            // a second camera session.
            if (fragmentByTag != null) {
                (fragmentByTag as RequestOCRFragment).setListener(listener)
            } else {
                val activityResultFragment =
                   RequestOCRFragment.newInstance(contentType,photoOwnerUid).setListener(listener)
                // The add is deferred to the main dispatcher. The tag is checked again there, so a
                // fragment added in the meantime is rebound rather than duplicated.
                CoroutineScope(Dispatchers.Main).launch{
                    if (supportFragmentManager.isDestroyed) return@launch
                    (supportFragmentManager.findFragmentByTag(TAG) as RequestOCRFragment?)?.setListener(listener)
                        ?: supportFragmentManager.beginTransaction().add(activityResultFragment, TAG)
                            .commitNowAllowingStateLoss()
                }
            }
        }
    }

    companion object {
        const val TAG = "ACTIVITY_RESULT_FRAGMENT_OCR"
    }
}
