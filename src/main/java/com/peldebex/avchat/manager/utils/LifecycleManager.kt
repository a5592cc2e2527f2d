/*
 * Tracks the app's currently resumed activity through activity lifecycle callbacks. It holds that
 * activity only weakly, so a finished activity can still be garbage collected. Tracking starts
 * only after init registers the callbacks on the Application; until then getTopActivity returns
 * null.
 */
package com.peldebex.avchat.manager.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 用于监听外部窗口的生命周期
 */
object LifecycleManager {

    /**
     * Set on resume and emptied on pause. When switching from A to B, A's pause runs before B's
     * resume, so for a moment getTopActivity returns null.
     */
    private var topActivity: WeakReference<Activity>? = null

    fun getTopActivity(): Activity? = topActivity?.get()

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            topActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Empties whichever activity is held, without checking that it is the one pausing.
            topActivity?.clear()
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * A null context, or one whose applicationContext is not an Application, is ignored. Calling
     * init again registers the callbacks a second time.
     */
    fun init(context: Context?) {
        if (context != null && context.applicationContext is Application) {
            val app = context.applicationContext as Application
            app.registerActivityLifecycleCallbacks(lifecycle)
        }
    }

}
