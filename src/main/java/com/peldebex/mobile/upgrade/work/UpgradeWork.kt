/*
 * Runs as a WorkManager coroutine worker that checks the server for a newer app version and reacts
 * to the answer. doWork first reads the installed version into the versionName and versionCode
 * fields. checkAppVersionRequest then reads those fields, stored settings, the signing fingerprint
 * and an optional location, and sends them through requestCheckVersion. requestCheckVersion uses
 * either the built-in HttpManager with Gson or the configured engine. parseData then decides on
 * the main thread whether to toast, show a dialog on the top activity, or launch
 * AppUpdateHostActivity. Finally the check state is stored and the info is returned as JSON
 * output.
 */
package com.peldebex.mobile.upgrade.work

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.FragmentActivity
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters

import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.bean.BaseBean
import com.peldebex.mobile.upgrade.bean.Location
import com.peldebex.mobile.upgrade.checkupdate.AppUpdateHostActivity
import com.peldebex.mobile.upgrade.checkupdate.requestAppUpdateForResult
import com.peldebex.mobile.upgrade.config.CheckVersionState
import com.peldebex.mobile.upgrade.db.UpgradeStateTableDaoHelp
import com.peldebex.mobile.upgrade.ext.GsonUtils
import com.peldebex.mobile.upgrade.ext.toJson
import com.peldebex.mobile.upgrade.net.HttpManager
import com.peldebex.mobile.upgrade.utils.DataManager
import com.peldebex.mobile.upgrade.utils.LogHelp
import com.peldebex.mobile.upgrade.utils.ToastUtil
import com.peldebex.mobile.upgrade.utils.ZYUpgradeUtils

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UpgradeWork(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Set at the start of doWork; checkAppVersionRequest and parseData read these lateinit fields,
     * so calling either before doWork has set them throws UninitializedPropertyAccessException.
     */
    private lateinit var versionName: String
    private lateinit var versionCode: String
    /**
     * These three are filled by checkAppVersionRequest from requestLocation; a null part becomes
     * the text "null" through toString.
     */
    private var longitude: String? = null
    private var latitude: String? = null
    private var addressInfo: String? = null

    /**
     * DataStore key for a version the user chose to ignore; a server version equal to it is
     * treated as not triggering an update.
     */
    private val ignoreVersion = stringPreferencesKey("ignoreVersion")

    /**
     * 判断时间和当前时间是否是同一天
     */
    private fun isThisTime(time: Long, pattern: String): Boolean {
        // Zero is the fallback when no reminder time was stored, so "never reminded" never counts
        // as today.
        if (time == 0L) {
            return false
        }
        val date = Date(time)
        // Both times are formatted with the same pattern and the strings compared; with
        // "yyyy-MM-dd" two times match only when they fall on the same calendar day in the default
        // time zone, whatever their hours.
        val format = SimpleDateFormat(pattern)
        val param = format.format(date)//参数时间
        val now = format.format(Date())//当前时间
        return param == now
    }

    private fun toast(msg: String) {
        // A configured toast engine takes precedence over the built-in ToastUtil.
        if (ZYUpgradeManager.config.toastEngine == null) {
            ToastUtil.toast(msg)
        } else {
            ZYUpgradeManager.config.toastEngine?.toast(msg)
        }
    }

    override suspend fun doWork(): Result {
        LogHelp.d("UpgradeWork", "开始执行任务")

        try {
            val info = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            versionName = info.versionName
            // The long version code is used because it also covers the major part of the version
            // code; it is kept as a string for the request parameters.
            versionCode = PackageInfoCompat.getLongVersionCode(info).toString()
            LogHelp.d("UpgradeWork", "当前版本号：$versionName,$versionCode")

            //Toast参数
            val toast = inputData.getBoolean("toast", false)
            LogHelp.d("UpgradeWork", "是否开启toast提示：$toast")

            // Any result other than Success is handled as a failed check.
            when (val result = checkAppVersionRequest()) {
                is HttpResult.Success -> {
                    //请求成功
                    var appUpdateInfo = result.data

                    //判断是否是忽略版本
                    val ignoreVersion = DataManager.getValue(this.ignoreVersion)?.first()
                    if (appUpdateInfo.version == ignoreVersion) {
                        // copy changes only triggerUpdate and keeps every other field of the
                        // server answer.
                        appUpdateInfo = appUpdateInfo.copy(triggerUpdate = false)
                    }
                    appUpdateInfo = appUpdateInfo.copy(toast = toast)

                    LogHelp.d("UpgradeWork", "请求成功 parseData before")
                    // The UI decision runs before the state is stored, so an exception inside
                    // parseData lands in the catch and records a failure even though the request
                    // itself succeeded.
                    parseData(appUpdateInfo)
                    LogHelp.d("UpgradeWork", "请求成功 parseData after")


                    // Only triggerUpdate true together with releaseStatus 2 or 3 stores
                    // APP_HAS_NEW. For example, an ignored version has triggerUpdate false and
                    // stores APP_IS_NEW, and releaseStatus 4 also stores APP_IS_NEW even though
                    // parseData may still prompt for it.
                    val status = if (appUpdateInfo.triggerUpdate == true) {
                        when (appUpdateInfo.releaseStatus) {
                            //需要升级
                            2, 3 -> CheckVersionState.APP_HAS_NEW.state
                            //最新版本
                            else -> CheckVersionState.APP_IS_NEW.state
                        }
                    } else {
                        CheckVersionState.APP_IS_NEW.state
                    }
                    UpgradeStateTableDaoHelp.insertOrUpdateCheckState(
                        applicationContext,
                        status
                    )

                    // 将结果作为 Data 返回
                    return Result.success(
                        Data.Builder()
                            .putString("AppUpdateInfo", appUpdateInfo.toJson())
                            .build()
                    )
                }

                else -> {
                    //请求失败
                    UpgradeStateTableDaoHelp.insertOrUpdateCheckState(
                        applicationContext,
                        CheckVersionState.APP_CHECK_FAILURE.state
                    )
                    return Result.failure()
                }
            }

        } catch (e: Exception) {
            // Any exception, including one from parseData or the version lookup, stores the
            // failure state and fails the work.
            UpgradeStateTableDaoHelp.insertOrUpdateCheckState(
                applicationContext,
                CheckVersionState.APP_CHECK_FAILURE.state
            )
            return Result.failure()
        }
    }

    /**
     * Switches to the main thread because toasts and activity work happen here. The cases are
     * chosen by triggerUpdate first and then by releaseStatus. A return@withContext ends only this
     * block, not the worker.
     */
    suspend fun parseData(appUpdateInfo: AppUpdateInfo) = withContext(Dispatchers.Main) {
        val appUpdateInfoToJson = appUpdateInfo.toJson()
        LogHelp.d("UpgradeWork", "是否需要toast提示：$appUpdateInfoToJson")
        // Null and false are both treated as "no update".
        if (appUpdateInfo.triggerUpdate != true) {
            LogHelp.d("UpgradeWork", "已是最新版本triggerUpdate false")
            if (appUpdateInfo.toast == true) {
                toast("已是最新版本")
            }
        } else {
            when (appUpdateInfo.releaseStatus) {
                2, 3 -> {
                    LogHelp.d("UpgradeWork", "releaseStatus值：${appUpdateInfo.releaseStatus}")
                    // When the toast flag is set, the dialog is shown at once, skipping the
                    // once-a-day check and without recording a reminder time.
                    if (appUpdateInfo.toast == true) {
                        LogHelp.d("UpgradeWork", "toast值：${appUpdateInfo.toast}")

                        // Only the top activity in the store is used; if it is not a
                        // FragmentActivity, nothing is shown and nothing is toasted.
                        val activity = ZYUpgradeManager.store.peek()
                        if (activity is FragmentActivity) {
                            // A false result is handled as the user cancelling the update.
                            if (!activity.requestAppUpdateForResult(appUpdateInfo)) {
                                /** 取消升级 */
                                if (appUpdateInfo.isForce) {
                                    //取消强制更新，需要关闭掉app
                                    ZYUpgradeManager.store.forEach {
                                        it.finish()
                                    }
                                }
                                if (appUpdateInfo.toast == true) {
                                    toast("取消升级")
                                }
                            }
                        }
                    } else {
                        //同一天弹框一次处理
                        if (!appUpdateInfo.isForce) {
                            //判断是否是同一天提示
                            val lastRemindTime =
                                DataManager.getValue(longPreferencesKey("${versionName}_lastRemindTime"))
                                    ?.first() ?: 0L
                            val isThisTime = isThisTime(lastRemindTime, "yyyy-MM-dd")
                            LogHelp.d("UpgradeWork", "今日是否已经弹出过：$isThisTime")
                            // The prompt is skipped only when both conditions hold: a reminder was
                            // already shown today and dayPrompt is enabled. Otherwise the prompt
                            // goes ahead.
                            if (isThisTime) {
                                if (ZYUpgradeManager.config.dayPrompt) {
                                    //开启了每日提示，且本天已经提示过
                                    return@withContext
                                }
                            }
                            // The time is recorded before the prompt, so a run that then finds no
                            // FragmentActivity on top still counts as today's reminder.
                            DataManager.setValue(
                                longPreferencesKey("${versionName}_lastRemindTime"),
                                Date().time
                            )
                        }
                        LogHelp.d(
                            "UpgradeWork",
                            "是否flutter模式：${ZYUpgradeManager.config.flutter}"
                        )
                        // In flutter or dialog mode the prompt is shown on the current top
                        // activity; otherwise a separate host activity is started.
                        if (ZYUpgradeManager.config.flutter || ZYUpgradeManager.config.useDialog) {
                            //flutter模式或弹窗模式，在栈顶的FragmentActivity上显示升级弹窗
                            val activity = ZYUpgradeManager.store.peek()
                            val isFragmentActivity = activity is FragmentActivity
                            LogHelp.d("UpgradeWork", "是否FragmentActivity：$isFragmentActivity")
                            // Returns without prompting or toasting when the top activity cannot
                            // host the dialog.
                            if (!isFragmentActivity) return@withContext
                            if (!(activity as FragmentActivity).requestAppUpdateForResult(
                                    appUpdateInfo
                                )
                            ) {
                                /** 取消升级 */
                                if (appUpdateInfo.isForce) {
                                    //取消强制更新，需要关闭掉Activity
                                    ZYUpgradeManager.store.iterator().forEach {
                                        it.finish()
                                    }
                                }
                                if (appUpdateInfo.toast == true) {
                                    toast("取消升级")
                                }
                            }
                        } else {
                            //非flutter版本
                            LogHelp.d("UpgradeWork", "非flutter版本")
                            val optionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                                applicationContext,
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                            val intent =
                                Intent(applicationContext, AppUpdateHostActivity::class.java)
                            // The whole update info is passed as an extra, so the host activity
                            // can read it without another request.
                            intent.putExtra(
                                "AppUpdateInfo",
                                appUpdateInfo
                            )
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an activity; CLEAR_TOP removes
                            // anything above an existing instance of the host activity.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            ContextCompat.startActivity(applicationContext, intent, optionsCompat.toBundle())
                        }
                    }
                }

                // Status 4 prompts only when the toast flag is set; otherwise the run ends
                // silently, with no dialog and no toast.
                4 -> {
                    if (appUpdateInfo.toast == true) {
                        LogHelp.d("UpgradeWork", "toast值：${appUpdateInfo.toast}")

                        val activity = ZYUpgradeManager.store.peek()
                        if (activity is FragmentActivity) {
                            if (!activity.requestAppUpdateForResult(appUpdateInfo)) {
                                /** 取消升级 */
                                if (appUpdateInfo.isForce) {
                                    //取消强制更新，需要关闭掉app
                                    ZYUpgradeManager.store.forEach {
                                        it.finish()
                                    }
                                }
                                if (appUpdateInfo.toast == true) {
                                    toast("取消升级")
                                }
                            }
                        }
                    }
                }

                //最新版本
                else -> {
                    // Reached for any other status, such as 1, while triggerUpdate is true.
                    LogHelp.d("UpgradeWork", "已是最新版本releaseStatus 1")
                    if (appUpdateInfo.toast == true) {
                        toast("已是最新版本")
                    }
                }
            }
        }
    }

    /**
     * 请求检测版本
     */
    suspend fun requestCheckVersion(parameters: Map<String, String>): HttpResult<AppUpdateInfo> {
        try {
            // Without a configured HTTP engine, the built-in HttpManager sends the parameters and
            // the raw text is parsed here. With an engine, the engine returns the parsed wrapper
            // directly.
            val result = if (ZYUpgradeManager.config.zyHttpEngine == null) {
                val response = HttpManager.get(
                    "${ZYUpgradeManager.MODULE_HOST}api/ferris/0.1/check",
                    parameters
                )
                LogHelp.d("UpgradeWork", "接口请求结果：$response")
                // The TypeToken subclass keeps the generic type BaseBean<AppUpdateInfo> so that
                // Gson can build the nested result.
                GsonUtils.INSTANCE.fromJson<BaseBean<AppUpdateInfo>>(response, AppUpdateBeanTypeToken().type)
            } else {
                // With an engine, the parameters are encoded into the URL, and the configured
                // headers, or an empty map, are passed along.
                val url = "${ZYUpgradeManager.MODULE_HOST}api/ferris/0.1/check?${
                    HttpManager.converMap2String(parameters)
                }"
                ZYUpgradeManager.config.zyHttpEngine?.get(
                    url,
                    ZYUpgradeManager.config.headers ?: emptyMap()
                )
            }
            LogHelp.d("UpgradeWork", "接口请求结果：${result.toJson()}")
            // Success requires a non-null wrapper with ok exactly true. Otherwise the server's
            // error message is used, or a fixed message when there is none.
            return if (result != null && result.ok == true) {
                HttpResult.Success(result.result)
            } else {
                HttpResult.Error(Exception(result?.error?.message ?: "Cannot open Http Get"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Every exception, whether from the network or from parsing, collapses into the same
            // generic error, so the caller sees only Error.
            return HttpResult.Error(Exception("Cannot open HttpURLConnection"))
        }
    }

    /**
     * 版本检测接口
     */
    suspend fun checkAppVersionRequest(): HttpResult<AppUpdateInfo> {
        // Each stored setting may be null and is then sent as the text "null" in the parameter map
        // below.
        val appSecret = DataManager.getValue(ZYUpgradeManager.appSecretKey)?.first()
        val channel = DataManager.getValue(ZYUpgradeManager.channelKey)?.first()
        val userId = DataManager.getValue(ZYUpgradeManager.userIdKey)?.first()
        val phone = DataManager.getValue(ZYUpgradeManager.phoneKey)?.first()
        val vTag = DataManager.getValue(ZYUpgradeManager.tagKey)?.first()
        val certificateSHA256Fingerprint =
            ZYUpgradeUtils.getCertificateSHA256Fingerprint(applicationContext)
        // Suspends until the location engine answers, so a slow engine delays the whole check.
        val location = requestLocation()
        addressInfo = location.addressInfo.toString()
        latitude = location.latitude.toString()
        longitude = location.longitude.toString()

        LogHelp.d(
            "UpgradeWork",
            "appSecret:${if (appSecret == null) "null" else "***"}"
        )
        val parameters = mutableMapOf(
            "appSecret" to appSecret.toString(),
            "channel" to channel.toString(),
            "phone" to phone.toString(),
            "appVersion" to versionName.toString(),
            "appVersionCode" to versionCode.toString(),
            "systemType" to "android",
            "systemVersion" to Build.VERSION.RELEASE.toString(),
            "location" to addressInfo.toString(),
            "latitude" to latitude.toString(),
            "longitude" to longitude.toString(),
            "userId" to userId.toString(),
            "vTag" to vTag.toString(),
            "sign" to certificateSHA256Fingerprint.toString()
        )
        return requestCheckVersion(parameters)
    }

    /**
     * Bridges the callback engine into a suspend call. The engine must invoke the callback exactly
     * once: if it never does, the work stays suspended, and if it does so twice, resume throws.
     */
    suspend fun requestLocation() = suspendCoroutine<Location> { continuation ->
        try {
            if (ZYUpgradeManager.config.locationEngine != null) {
                ZYUpgradeManager.config.locationEngine?.location(
                    LocationResultCallback(
                        continuation
                    )
                )
            } else {
                // Without a location engine, the check proceeds with an all-null location instead
                // of waiting.
                continuation.resume(Location(null, null, null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If starting the engine throws, the check still proceeds with an all-null location.
            continuation.resume(Location(null, null, null))
        }
    }
}
