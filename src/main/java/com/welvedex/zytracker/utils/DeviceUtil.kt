/*
 * Gathers device, OS and app facts from Build constants, a system property, /proc/cpuinfo, the
 * package manager and app preferences, all exposed as static companion members. Most getters read
 * Build on every call. Two values keep state: the device id, created once and persisted in a
 * preferences file, and the app version name, cached in memory after the first non-empty lookup.
 * isEmulator combines build-string matches with a dial-intent check and a CPU check built on
 * readCpuInfo, and isPhysicalDevice negates it.
 */
package com.welvedex.zytracker.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

class DeviceUtil {
    companion object {
        var OS = "ANDROID"
        private var DEVICE_UUID: String? = null
        private var VERSION_NAME = ""

        val _PLATFORM = "ANDROID"

        /**
         * brand
         */
        val deviceBand: String
            get() = Build.BRAND

        val osVer: String
            get() = Build.VERSION.RELEASE

        val sDkInt: Int
            get() = Build.VERSION.SDK_INT

        /**
         * 序列号
         */
        val serialNumber: String
            @SuppressLint("PrivateApi")
            get() {
                // Reads the ro.serialno property by reflection on the hidden SystemProperties
                // class; any failure, such as a missing class or method or a failed cast, is
                // printed and yields an empty string.
                try {
                    val c = Class.forName("android.os.SystemProperties")
                    val get = c.getMethod("get", String::class.java)
                    return get.invoke(c, "ro.serialno") as String
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }

        /**
         * Returns the same value as getZyUUID, so the id is generated by the app rather than read
         * from hardware.
         */
        fun getDeviceId(context: Context): String = getZyUUID(context)

        val deviceModel: String
            get() = Build.MODEL

        val deviceManufacturer: String
            get() = Build.MANUFACTURER

        val deviceName: String
            get() = Build.MODEL

        val supportedAbi: List<String>
            get() {
                // On API 21 and later this returns every ABI the device supports, in order of
                // preference; older devices report only their single primary ABI.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    android.os.Build.SUPPORTED_ABIS.toList()
                } else {
                    listOf(
                        Build.CPU_ABI
                    )
                }
            }

        val cpuCount: Int
            get() {
                return Runtime.getRuntime().availableProcessors()
            }

        /**
         * 获取uuid
         */
        fun getZyUUID(context: Context): String {
            // Uses the preferences file named after the package plus "_preferences"; a missing or
            // empty device_id causes a new id to be created.
            val sharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            var deviceId = sharedPreferences.getString("device_id", "") ?: ""
            if (deviceId.isEmpty()) {
                deviceId = UUIDUtil.createUuid()
                // commit writes synchronously, so the new id is stored before it is returned, and
                // later calls and restarts get the same value.
                sharedPreferences.edit().putString("device_id", deviceId).commit()
            }
            return deviceId
        }

        fun isScreenOn(context: Context): Boolean {
            return try {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                powerManager.isScreenOn
            } catch (e: Exception) {
                e.printStackTrace()
                // If the power service cannot be read, the screen is assumed to be on.
                true
            }
        }

        val isIntegratedMachineV20: Boolean
            get() {
                val model = deviceModel
                return model == "rk3188"
            }

        private fun checkIfIsPhoneCpu(): Boolean {
            val cpu = readCpuInfo()
            // Checks the lowercased cpuinfo text; if reading failed, the text is empty, so this
            // returns true and the CPU check alone never flags an emulator.
            return !cpu.contains("intel") && !cpu.contains("amd")
        }

        private fun readCpuInfo(): String {
            var result = ""
            try {
                val args = arrayOf("/system/bin/cat", "/proc/cpuinfo")
                val pb = ProcessBuilder(listOf(*args))
                val process = pb.start()
                val sb = StringBuffer()
                var readLine: String?
                val responseReader = BufferedReader(InputStreamReader(process.inputStream))
                while (responseReader.readLine().also { readLine = it } != null) {
                    sb.append(readLine)
                }
                responseReader.close()
                result = sb.toString().lowercase(Locale.getDefault())
            } catch (ignored: Exception) {
            }
            return result
        }

        fun getAppVer(context: Context): String {
            // A cached non-empty name skips the package manager; an empty result is not cached, so
            // the lookup repeats on the next call.
            if (!TextUtils.isEmpty(VERSION_NAME)) {
                return VERSION_NAME
            }
            return try {
                val pm = context.packageManager
                val pi = pm.getPackageInfo(context.packageName, 0)
                if (pi.versionName.isEmpty()) {
                    ""
                } else {
                    VERSION_NAME = pi.versionName
                    VERSION_NAME
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                VERSION_NAME = ""
                ""
            }
        }

        /**
         * 检测模拟器
         *
         * @return 如果是模拟器返回true, 否则返回false
         */
        fun isEmulator(context: Context): Boolean {
            // 能否处理拨号 Intent
            val simIntent = Intent()
            // The tel: URI only asks whether any activity can handle a dial intent; nothing is
            // started.
            simIntent.data = Uri.parse("tel:123456")
            simIntent.action = Intent.ACTION_DIAL
            val canDial = simIntent.resolveActivity(context.packageManager) != null
            // A single match marks the device as an emulator; && binds tighter than ||, so the
            // brand and the device must both start with "generic". For example, cpuinfo containing
            // "Intel" lowercases to "intel", so checkIfIsPhoneCpu returns false and the result is
            // true even when every build string looks like a phone.
            return (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("vbox")
                    || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT
                    || !canDial
                    || !checkIfIsPhoneCpu())
        }

        fun isPhysicalDevice(context: Context): Boolean = !isEmulator(context)
    }
}
