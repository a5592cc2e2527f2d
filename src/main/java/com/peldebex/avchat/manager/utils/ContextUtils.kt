/*
 * Holds one app-wide Context and checks whether a given context is still usable and whether an
 * intent resolves to any activity.
 */
package com.peldebex.avchat.manager.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

@SuppressLint("StaticFieldLeak")
object ContextUtils {

    /**
     * Must be assigned before isIntentValid runs, since reading it uninitialized throws.
     */
    lateinit var context: Context

    fun isContextValid(context: Context?): Boolean {
        context?.let {
            if (it is Activity) {
                // An activity counts as unusable once it is finishing or destroyed.
                return !it.isFinishing && !it.isDestroyed
            }
            return true
        }

        return false
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun isIntentValid(intent: Intent?): Boolean? {
        intent?.let {
            context.apply {
                packageManager?.let { pm ->
                    val list = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY)
                    list?.let { l ->
                        return l.isNotEmpty()
                    }
                }
            }
            // No package manager or no query result available
            return null
        }

        // A null intent yields false, unlike the null returned when the lookup itself cannot give
        // a result.
        return false
    }
}
