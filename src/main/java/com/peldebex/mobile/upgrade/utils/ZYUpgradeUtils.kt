/*
 * Two stateless helpers that read the running app's own process and package data. Neither caches
 * anything, so each call asks the system again.
 */
package com.peldebex.mobile.upgrade.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.security.MessageDigest

object ZYUpgradeUtils {

    /**
     * 当前进程名与包名一致时为主进程；查不到进程名时按主进程处理
     */
    fun isMainProcess(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds this process's entry by pid; a null process list or no match both leave
        // processName null.
        val processName = activityManager.runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }?.processName
        // For example, a process named com.x:push differs from package com.x and gives false,
        // while a missing name gives true.
        return processName == null || processName == context.packageName
    }

    /**
     * 签名证书的 SHA-256 指纹（大写十六进制，冒号分隔），取不到时为 null
     */
    @Suppress("DEPRECATION")
    fun getCertificateSHA256Fingerprint(context: Context): String? {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // Only the first signature is hashed; no signatures at all gives null.
            val cert = info.signatures?.firstOrNull()?.toByteArray() ?: return null
            // Each digest byte becomes two uppercase hex digits joined by colons, so bytes 0x0A,
            // 0xFF give "0A:FF".
            MessageDigest.getInstance("SHA-256").digest(cert).joinToString(":") { "%02X".format(it) }
        } catch (e: Exception) {
            // Any failure, including a package lookup error, ends as null rather than an
            // exception.
            null
        }
    }
}
