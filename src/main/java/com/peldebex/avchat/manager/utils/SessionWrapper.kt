package com.peldebex.avchat.manager.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * The SDKs are set up in the app's main process only.
 */
object SessionWrapper {
    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processName = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        return processName == null || processName == context.packageName
    }
}
