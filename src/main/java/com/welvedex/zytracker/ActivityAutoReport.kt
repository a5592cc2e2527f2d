/*
 * Writes one debug line through CommonLog for each of the seven activity lifecycle callbacks,
 * tagged with this class's simple name and naming the activity's class. It keeps no state and
 * changes nothing, and it only reports once registered on an Application.
 */
package com.welvedex.zytracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.welvedex.zytracker.utils.CommonLog

class ActivityAutoReport : Application.ActivityLifecycleCallbacks {

    companion object {
        val TAG: String = ActivityAutoReport::class.java.simpleName;
    }

    override fun onActivityCreated(p0: Activity, p1: Bundle?) {
        CommonLog.d(TAG, "onActivityCreated——${p0::class.java.simpleName}")
    }

    override fun onActivityDestroyed(p0: Activity) {
        CommonLog.d(TAG, "onActivityDestroyed——${p0::class.java.simpleName}")
    }

    override fun onActivityPaused(p0: Activity) {
        CommonLog.d(TAG, "onActivityPaused——${p0::class.java.simpleName}")
    }

    override fun onActivityResumed(p0: Activity) {
        CommonLog.d(TAG, "onActivityResumed——${p0::class.java.simpleName}")
    }

    /**
     * The saved-state Bundle is not read or logged; only the activity's class name is.
     */
    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
        CommonLog.d(TAG, "onActivitySaveInstanceState——${p0::class.java.simpleName}")
    }

    override fun onActivityStarted(p0: Activity) {
        CommonLog.d(TAG, "onActivityStarted——${p0::class.java.simpleName}")
    }

    override fun onActivityStopped(p0: Activity) {
        CommonLog.d(TAG, "onActivityStopped——${p0::class.java.simpleName}")
    }
}
