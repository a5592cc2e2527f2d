/*
 * Configures the ZYTracker SDK at application start and installs TrackerWrapper as the
 * implementation behind TrackerController. init builds the config from a fixed app key, the app
 * name and the install channel. It also passes a callback that supplies the user id, records init
 * success, forwards SDK logs and sends SDK errors to Bugly. Events then flow from
 * TrackerController to TrackerWrapper to ZYTracker, and each wrapper method logs through Timber
 * and reports exceptions to Bugly instead of throwing them.
 */
package com.zenmetix.prescription.utils.tracker

import android.app.Application
import android.util.Log

import com.google.gson.Gson
import com.zenmetix.prescription.config.AppConfig
import com.zenmetix.prescription.di.UserInfoRepositoryEntryPoint
import com.zenmetix.prescription.utils.ChannelUtil
import com.zenmetix.prescription.utils.toJson
import com.tencent.bugly.crashreport.CrashReport
import com.welvedex.zytracker.LogType
import com.welvedex.zytracker.TrackerCallback
import com.welvedex.zytracker.TrackerConfig
import com.welvedex.zytracker.ZYTracker

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.firstOrNull

import timber.log.Timber

/**
 * 埋点SDK初始化器
 */
object TrackerInitiator {

    /**
     * Set to true only by the SDK's initSuccess callback; nothing shown resets it.
     */
    private var isInitSuccess = false

    fun init(context: Application) {

        val trackerConfig = TrackerConfig(
            "b949c0c7e2166c4e3240b6d41f3659e0",
            "zhiyun_prescription",
            ChannelUtil.getChannel(context),

            )
        ZYTracker.init(
            context,
            trackerConfig,
            false,
            AppConfig.isOnline(),
            null,
            object : TrackerCallback {
                /**
                 * 用于获取当前登录用户id，未登录或无法解析时返回-1000
                 */
                override fun getUserId(): Long {
                    // Blocks whichever thread the SDK calls from until the user-info flow yields
                    // its first value, or null if the flow completes without emitting.
                    val uid = runBlocking {
                        EntryPointAccessors.fromApplication(
                            context,
                            UserInfoRepositoryEntryPoint::class.java
                        ).userInfoRepository().fetchUserInfoFlow().firstOrNull()?.userId
                    }
                    // For example, "12345" becomes 12345L, while an empty flow, a null user or
                    // "u12" all fall back to the sentinel.
                    return uid?.toLongOrNull() ?: -1000L
                }

                /**
                 * 初始化回调
                 */
                override fun initSuccess() {
                    isInitSuccess = true
                }

                /**
                 * 埋点SDK内部日志回调
                 */
                override fun log(type: LogType, message: String) {
                    // 实时日志：LogType.Core/Error 实时上报
                    Log.i("prescription_trackerLog", "${type}:$message")
                    // Error and Core messages are additionally sent as a real-time event with the
                    // message as payload; other log types go only to logcat.
                    if (LogType.Error == type || LogType.Core == type) {
                        ZYTracker.realTimeTrackEvent(
                            "prescription_real_time_log",
                            message
                        )

                    }
                }

                override fun onError(exception: Exception) {
                    //上报错误统计信息
                    CrashReport.postCatchedException(exception)
                }
            })

        // Runs after ZYTracker.init, and TrackerController only gets its implementation below this
        // point, so events pushed before init finishes are dropped.
        ZYTracker.Config.userAgent = "okhttp/4.9.2"

        //初始化埋点包装实现
        TrackerController.init(TrackerWrapper)
    }

    /**
     * 实现包装埋点上报
     */
    object TrackerWrapper : ITracker {
        /**
         * One Gson instance is reused by every pushCustomEvent call to serialize the parameter
         * map.
         */
        private val gson = Gson()

        override fun pushCustomEvent(eventId: String, params: Map<String, String>) {
            Timber.d(
                "pushCustomEvent " +
                        "eventId=$eventId " +
                        "params${params.toJson()}"
            )
            // Serialization and the SDK call share one try, so a failure in either is logged and
            // posted to Bugly rather than reaching the caller; for example, a map with page to
            // home is sent as {"page":"home"}.
            try {
                val paramJson = gson.toJson(params)
                ZYTracker.pushCustomEvent(eventId, paramJson)
            } catch (e: Exception) {
                Timber.e("pushCustomEvent error:" + e.toString())
                CrashReport.postCatchedException(e)
            }
        }

        override fun pushEvent(eventId: String) {
            Timber.d(
                "pushEvent " +
                        "eventId=$eventId"
            )
            try {
                ZYTracker.pushEvent(eventId)
            } catch (e: Exception) {
                Timber.e("pushEvent error:" + e.toString())
                CrashReport.postCatchedException(e)
            }
        }

        override fun pushPVEvent(eventId: String) {
            Timber.d(
                "pushPVEvent " +
                        "eventId=$eventId"
            )
            try {
                ZYTracker.pushPVEvent(eventId)
            } catch (e: Exception) {
                Timber.e("pushPVEvent error:" + e.toString())
                CrashReport.postCatchedException(e)
            }
        }

        override fun pushEvent(eventId: String, isImmediatelyUpload: Boolean) {
            Timber.d(
                "pushEvent " +
                        "eventId=$eventId " +
                        "isImmediatelyUpload=$isImmediatelyUpload"
            )
            try {
                // Goes through the single-argument push (its own logging and catch), then asks the
                // SDK to upload when immediate upload is requested.
                pushEvent(eventId)
                // Because the inner push catches its own exceptions, startUpload still runs after
                // a failed push, and the outer catch only sees errors from startUpload.
                if (isImmediatelyUpload) {
                    ZYTracker.startUpload()
                }
            } catch (e: Exception) {
                Timber.e("pushEvent error:" + e.toString())
                CrashReport.postCatchedException(e)
            }
        }

    }
}
