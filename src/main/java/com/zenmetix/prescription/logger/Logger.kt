package com.zenmetix.prescription.logger

import android.app.Application
import android.util.Log
import timber.log.Timber

/**
 * Plants the app's Timber tree: every level in debug, warnings and errors only otherwise.
 */
fun initLogger(app: Application, debug: Boolean) {
    if (Timber.treeCount() > 0) return
    if (debug) {
        Timber.plant(Timber.DebugTree())
    } else {
        Timber.plant(object : Timber.Tree() {
            override fun isLoggable(tag: String?, priority: Int) = priority >= Log.WARN

            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                Log.println(priority, tag ?: app.packageName, message)
            }
        })
    }
}
