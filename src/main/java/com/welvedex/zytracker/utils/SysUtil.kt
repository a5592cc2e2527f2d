/*
 * Collects stateless helpers that query the Android framework for display sizes, telephony
 * identifiers, package and version data, process state and stack-trace text. Each method takes the
 * Context it needs and calls the relevant system service or PackageManager directly, so no state
 * is shared and calls may come in any order. Several lookups catch exceptions and return a
 * fallback such as 0, -1, an empty string, null or false instead of throwing.
 * getBottomStatusHeight is the one method built from others: it subtracts getScreenHeight from
 * getDpi.
 */
package com.welvedex.zytracker.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import java.io.PrintWriter
import java.io.StringWriter

object SysUtil {
    private val TAG = SysUtil::class.java.simpleName

    /**
     * Difference between the full physical display height and the height apps may draw in; for
     * example a real height of 2400 px against a usable 2256 px gives 144 px. If getDpi fails it
     * returns 0, and the result then goes negative.
     */
    fun getBottomStatusHeight(context: Context): Int {
        return getDpi(context) - getScreenHeight(context)
    }

    fun getDisplayMetricsHeight(mContext: Context): Int {
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.height
    }

    fun getDisplayMetricsWidth(mContext: Context): Int {
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.width
    }

    /**
     * Despite the name, returns the real display height in pixels, including areas under system
     * bars, obtained by calling Display.getRealMetrics through reflection; any reflection failure
     * is printed and the method yields 0.
     */
    fun getDpi(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val realMetrics = DisplayMetrics()
        var heightPixels = 0
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, realMetrics)
            heightPixels = realMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return heightPixels
    }

    @SuppressLint("MissingPermission")
    fun getIMEI(context: Context): String {
        val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telManager.deviceId
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMSI(context: Context): String {
        return try {
            // Without READ_PHONE_STATE the method returns an empty string and never calls
            // subscriberId.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ""
            } else {
                val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // A null subscriber ID makes the non-null assertion throw, and the catch below
                // turns that into an empty string, so callers get the same result whether
                // permission is missing or no ID is available.
                manager.subscriberId!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }

    /**
     * Returns null both when the package has no launchable activity and when the lookup throws.
     */
    fun getLaunchIntentForPackage(context: Context, pkgname: String): Intent? {
        val packageManager = context.packageManager
        try {
            return packageManager.getLaunchIntentForPackage(pkgname)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Process name declared in this app's ApplicationInfo; if the lookup fails it falls back to
     * the package name, which is an app's default process name.
     */
    private fun getMainProcessName(context: Context): String {
        return try {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).processName
        } catch (e: Exception) {
            e.printStackTrace()
            context.packageName
        }

    }

    /**
     * 判断APP是否可用
     */
    fun getPkgAvailable(c: Context?, packageName: String): Boolean {
        return if (c == null || TextUtils.isEmpty(packageName)) {
            false
        } else try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages removed but with data
            // kept; the result is then the enabled flag, and an unknown package throws
            // NameNotFoundException, which the catch turns into false.
            val info = c.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES
            )
            info.enabled
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses getMetrics, which leaves out system decorations such as the navigation bar, unlike the
     * real height from getDpi.
     */
    fun getScreenHeight(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val displayMetrics = DisplayMetrics()

        manager.defaultDisplay.getMetrics(displayMetrics)

        return displayMetrics.heightPixels
    }

    fun getStackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        // use closes the PrintWriter even though the return inside the inline lambda leaves the
        // whole function, and the text is read from the StringWriter before that happens.
        PrintWriter(writer).use { pw ->
            throwable.printStackTrace(pw)
            return writer.toString()
        }
    }

    /**
     * 获取版本号，-1表示获取版本号失败
     *
     * @param context
     * @return 版本号
     */
    fun getVersionCode(context: Context): Int {
        try {
            val manager = context.packageManager
            val info = manager.getPackageInfo(context.packageName, 0)
            return info.versionCode
        } catch (e: Exception) {
        }

        return -1
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    fun getVersionName(context: Context): String {
        val packageManager = context.packageManager
        try {
            val packInfo = packageManager.getPackageInfo(
                context.packageName,
                0
            )
            return packInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when getPackageInfo throws.
        return ""
    }

    /**
     * 获取Android系统版本
     *
     * @return 当前Android系统版本
     */
    fun getVersionRelease(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取Android系统SDK版本
     *
     * @return 当前Android系统SDK版本
     */
    fun getVersionSDKINT(): Int {
        return Build.VERSION.SDK_INT
    }

    /**
     * 判断进程是否处于前台
     *
     * @param context
     * @param packageName
     */
    fun isApplicationShowing(context: Context, packageName: String): Boolean {
        var isShowing = false
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null, which the guard below treats as not showing.
        val runList = am.runningAppProcesses
        if (runList != null) {
            // The loop does not stop at the first match, and once set the flag stays true. Only an
            // exact process name matches, so a process named "com.example.app:remote" is not
            // counted for "com.example.app".
            for (processInfo in runList) {
                if (processInfo.processName == packageName) {
                    val appProcess = processInfo.importance
                    if (appProcess == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isShowing = true
                    }
                }
            }
        }
        return isShowing
    }

    /**
     * 判断是否是主进程
     */
    fun isMainProcess(context: Context): Boolean {
        // Compares the manifest process name with the name ProcessUtil.getCurrentProcessName
        // returns; for example "com.example.app" against "com.example.app:push" in a secondary
        // process gives false.
        return getMainProcessName(context) == ProcessUtil.getCurrentProcessName(context)
    }

    /**
     * 判断是否是系统应用程序
     */
    fun isSystemApp(context: Context): Boolean {
        // FLAG_SYSTEM is a single bit, so the mask leaves either 0 or the positive flag value.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) > 0
    }
}
