/*
 * Keeps a registry of activities in a LinkedHashMap keyed by each activity's hashCode. It holds
 * them through weak references, so the map does not keep them alive. Callers add and remove
 * activities themselves. The top activity is the most recently inserted entry that is still live,
 * and both finish methods walk the same map.
 */
package com.norvora.prescription.utils

import android.app.Activity
import com.welletix.jkysbase.JkysLog
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

object PagesHelper {
    /**
     * 应用程序Activity容器
     */
    private val mActivitys = LinkedHashMap<Int, WeakReference<Activity>>()
    private val TAG = "pagesHelper"

    @JvmStatic
    fun getTopActivity(): Activity? {
        if (mActivitys.isEmpty()) return null
        var act: Activity? = null
        for (itemKey in mActivitys.keys) {
            val actWeakReference = mActivitys[itemKey]
            // Collected entries are skipped, so the result is the last live entry in insertion
            // order, or null if none remain.
            if (actWeakReference!!.get() == null) continue
            act = actWeakReference!!.get()
        }
        return act
    }

    /**
     * 添加Activity到容器中
     */
    fun addActivity(activity: Activity) {
        JkysLog.e(TAG,"addActivity: " +activity.javaClass.simpleName)
        // Putting an existing key replaces the reference but keeps the entry's original position
        // in iteration order.
        mActivitys[activity.hashCode()] = WeakReference<Activity>(activity)
    }

    /**
     * 删除Activity
     */
    fun removeActivity(activity: Activity) {
        JkysLog.e(TAG,"removeActivity: " + activity.javaClass.simpleName)
        mActivitys.remove(activity.hashCode())
    }

    /**
     * 遍历所有Activity并finish
     */
    fun finishAll() {
        for (itemKey in mActivitys.keys) {
            val actWeakReference = mActivitys[itemKey]
            val activity = actWeakReference!!.get()
            if (activity != null) {
                JkysLog.e(TAG,"finishAll: " + activity.javaClass.simpleName)
                if (!activity.isFinishing) activity.finish()
            }
        }
        mActivitys.clear()
    }

    fun finishAllExcludeOwner(activity: Activity) {
        for (itemKey in mActivitys.keys) {
            val actWeakReference = mActivitys[itemKey]
            val destActivity = actWeakReference!!.get()
            // The owner, finishing activities and collected entries are skipped. Unlike finishAll,
            // this removes no entry, so the map shrinks only through removeActivity.
            if (destActivity == null || destActivity.isFinishing || destActivity == activity) {
                if (destActivity != null) {
                    JkysLog.i(TAG,"finishAllExcludeOwner: " + destActivity.javaClass.simpleName + " exclude")
                }
                continue
            }
            JkysLog.e(TAG,"finishAllExcludeOwner: " + destActivity.javaClass.simpleName)
            destActivity.finish()
        }

    }
}
