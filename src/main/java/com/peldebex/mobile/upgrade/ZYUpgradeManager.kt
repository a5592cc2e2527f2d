/*
 * Singleton that connects an app to a remote upgrade check. `init` runs only in the main process:
 * it registers this object as a process-lifecycle observer, picks up Activity callbacks, resolves
 * the secret and channel from config or manifest meta-data, and chooses a host from `config.env`.
 * `init` also starts background writes of the identity values into DataManager. `checkUpgrade`
 * schedules one unique WorkManager job and turns its output into `AppUpdateInfo`. The state
 * queries read database rows keyed by the installed versionName. `init` must run first, because
 * `config`, `context` and `workManager` are lateinit and used by every other entry point.
 */
package com.peldebex.mobile.upgrade

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.Transformations
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.config.AppDownloadState
import com.peldebex.mobile.upgrade.config.CheckVersionState
import com.peldebex.mobile.upgrade.config.ENV
import com.peldebex.mobile.upgrade.config.ZYUpgradeConfig
import com.peldebex.mobile.upgrade.db.UpgradeStateTableDatabase
import com.peldebex.mobile.upgrade.ext.GsonUtils
import com.peldebex.mobile.upgrade.utils.DataManager
import com.peldebex.mobile.upgrade.utils.LogHelp
import com.peldebex.mobile.upgrade.utils.ZYUpgradeUtils
import com.peldebex.mobile.upgrade.work.UpgradeWork
import java.util.Stack
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object ZYUpgradeManager : LifecycleObserver {

    /**
     * Shared and changed in place by the setters below; `setDayPrompt`, `setDebug` and
     * `setHeaders` throw if `init` never ran or returned early outside the main process.
     */
    lateinit var config: ZYUpgradeConfig

    /**
     * Holds whatever `init` received for the life of the process; Activity tracking only works
     * when this is an Application.
     */
    lateinit var context: Context

    /**
     * Production host until `init` (non-flutter) or `setEnv` overwrites it.
     */
    var MODULE_HOST = "https://apigw.upgrade.example/"

    /**
     * Starts true, so the first ON_RESUME after launch returns early without a check; only a
     * resume that follows ON_STOP reaches `checkUpgrade`.
     */
    var foreground: Boolean = true//应用是否在前台运行

    /**
     * 已创建且未销毁的Activity
     */
    val store = Stack<Activity>()

    private lateinit var workManager: WorkManager

    /**
     * Decides whether the lifecycle handlers touch the worker; `setAppSecret` persists a value but
     * leaves this field as `init` resolved it.
     */
    private var resolvedAppSecret: String? = null

    /**
     * DataManager keys; their names match the APP_SECRET, CHANNEL, USER_ID, PHONE and TAG
     * constants at the end.
     */
    val appSecretKey = stringPreferencesKey("appSecret")

    val channelKey = stringPreferencesKey("channel")

    val userIdKey = stringPreferencesKey("userId")

    val phoneKey = stringPreferencesKey("phone")

    val tagKey = stringPreferencesKey("tag")

    /**
     * Keeps `store` in creation order; created and destroyed are the only events used.
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            store.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            store.remove(activity)
        }

    }
    /**
     * ProcessLifecycleOwner sends ON_STOP when the whole app leaves the foreground, so a pending
     * or running check is cancelled by its unique name.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        LogHelp.d("ZYUpgradeManager", "ON_STOP")
        foreground = false
        try {
            //关闭检测任务
            if (!TextUtils.isEmpty(resolvedAppSecret)) {
                workManager.cancelUniqueWork("zy_upgrade_work")
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * Trace with autoCheck on and a secret set: launch gives foreground=true and an early return,
     * then ON_STOP sets false, and the next resume calls `checkUpgrade` and sets true again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppForeground() {
        LogHelp.d("ZYUpgradeManager", "ON_RESUME")
        try {
            if (!TextUtils.isEmpty(resolvedAppSecret)) {
                //非自动检测升级、非首次进入 不再进行下一次检测
                if (config.autoCheck) {
                    if (foreground) {
                        return
                    }
                    checkUpgrade()
                }
            }
        } catch (e: Exception) {
            //ignore
        }
        foreground = true
    }

    /**
     * Unregistering first keeps repeated `init` calls from adding the same callbacks twice; a
     * non-Application context registers nothing.
     */
    private fun registerActivity() {
        (context as? Application)?.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
        (context as? Application)?.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /**
     * 初始化操作
     */
    fun init(
        context: Context,
        config: ZYUpgradeConfig = ZYUpgradeConfig.build {
            debugState { false }
        }
    ) {
        // Secondary processes get no observer, config or worker, so later calls there hit
        // uninitialized fields.
        if (!ZYUpgradeUtils.isMainProcess(context)) {
            return
        }
        // Added before the try, so the lifecycle handlers still fire if the rest of `init` throws;
        // their own catch blocks absorb the resulting errors.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        try {
            ZYUpgradeManager.context = context
            ZYUpgradeManager.config = config
            resolvedAppSecret = config.appSecret
            workManager = WorkManager.getInstance(context)
            DataManager.init(context)
            // In flutter mode the manifest lookup, persistence and host choice are skipped, and
            // `resolvedAppSecret` keeps `config.appSecret`.
            if (!config.flutter) {
                val appInfo = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                // A value set in config takes precedence over the manifest meta-data. If the
                // manifest has no meta-data, metaData is null and the value stays null.
                var appSecret: String? = config.appSecret
                if (config.appSecret == null) {
                    appSecret = appInfo.metaData?.getString("com.peldebex.upgrade.ZY_UPGRADE_KEY")
                }
                resolvedAppSecret = appSecret
                var channel: String? = config.channel
                if (config.channel == null) {
                    channel = appInfo.metaData?.getString("com.peldebex.upgrade.ZY_UPGRADE_CHANNEL")
                }
                // These default to "", so every non-flutter `init` overwrites stored userId, phone
                // and tag, even with empty text; secret and channel are written only when
                // non-null.
                val userId: String? = config.userId ?: ""
                val phone: String? = config.phone ?: ""
                val tag: String? = config.tag ?: ""
                // These writes are not awaited, so `init` returns before they finish.
                GlobalScope.launch {
                    appSecret?.let {
                        DataManager.setValue(
                            appSecretKey,
                            it
                        )
                    }
                    channel?.let {
                        DataManager.setValue(
                            channelKey,
                            it
                        )
                    }
                    userId?.let {
                        DataManager.setValue(
                            userIdKey,
                            it
                        )
                    }
                    phone?.let {
                        DataManager.setValue(
                            phoneKey,
                            it
                        )
                    }
                    tag?.let { DataManager.setValue(tagKey, it) }
                }
                // Exhaustive over ENV; a later `setEnv` call replaces this choice.
                ZYUpgradeManager.MODULE_HOST = when (config.env) {
                    ENV.QA -> "http://apigw.qa.upgrade.example/"
                    ENV.PRE -> "https://apigw.pre.upgrade.example/"
                    ENV.PROD -> "https://apigw.upgrade.example/"
                }
            }
            registerActivity()
        } catch (e: Exception) {
            // Fields assigned before the failing step stay set, so `init` can leave partial state.
            LogHelp.e(msg = "初始化失败")
        }

    }

    /**
     * 应用秘钥
     */
    @JvmStatic
    fun setAppSecret(appSecret: String?): ZYUpgradeManager {
        // Only null versus present is logged, never the secret itself.
        LogHelp.d("ZYUpgradeManager", "appSecret:" + if (appSecret == null) "null" else "***")
        GlobalScope.launch {
            appSecret?.let {
                DataManager.setValue(
                    appSecretKey,
                    appSecret
                )
            }
        }
        return this
    }

    /**
     * 保存多渠道信息
     */
    @JvmStatic
    fun setChannel(channel: String?): ZYUpgradeManager {
        GlobalScope.launch {
            channel?.let { DataManager.setValue(channelKey, it) }
        }
        return this
    }

    /**
     * 是否一天提示一次更新信息
     */
    @JvmStatic
    fun setDayPrompt(dayPrompt: Boolean = false): ZYUpgradeManager {
        // Read from the shared config object, so the change applies to later checks.
        config.dayPrompt = dayPrompt
        return this
    }

    /**
     * 设置debug模式
     */
    @JvmStatic
    fun setDebug(debug: Boolean = false): ZYUpgradeManager {
        config.debugState = debug
        return this
    }

    @JvmStatic
    fun setEnv(env: ENV? = ENV.PROD): ZYUpgradeManager {
        // A null env falls through `else` to the production host.
        ZYUpgradeManager.MODULE_HOST = when (env) {
            ENV.QA -> "http://apigw.qa.upgrade.example/"
            ENV.PRE -> "https://apigw.pre.upgrade.example/"
            else -> "https://apigw.upgrade.example/"
        }
        return this
    }

    /**
     * 如有在接口headers时，需要加入公共参数的
     */
    @JvmStatic
    fun setHeaders(headers: Map<String, String>): ZYUpgradeManager {
        config.headers = headers
        return this
    }

    /**
     * 手机号
     */
    @JvmStatic
    fun setPhone(phone: String?): ZYUpgradeManager {
        GlobalScope.launch {
            phone?.let { DataManager.setValue(phoneKey, it) }
        }
        return this
    }

    /**
     * 标签
     */
    @JvmStatic
    fun setTag(tag: String?): ZYUpgradeManager {
        GlobalScope.launch {
            tag?.let { DataManager.setValue(tagKey, it) }
        }
        return this
    }

    /**
     * 用户id
     */
    @JvmStatic
    fun setUserId(userId: String?): ZYUpgradeManager {
        GlobalScope.launch {
            userId?.let { DataManager.setValue(userIdKey, it) }
        }
        return this
    }

    /**
     * 立即检测更新
     * @param toast 结束时是否显示一个toast提示
     * @return 跟当前workTask绑定的liveData
     */
    @JvmStatic
    fun checkUpgrade(toast: Boolean = false): LiveData<AppUpdateInfo?>? {
        // Builds the job that the ON_RESUME path also uses. Returns null when anything throws, for
        // example before `init`.
        return try {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)//设置需要连接网络
                .build()
            val toastData = Data.Builder()
            toastData.putBoolean("toast", toast)
            // With toast false and `config.delay` at 5, the job becomes eligible 5 seconds after
            // enqueue, then waits for a connected network; with toast true the delay is 0. The
            // "toast" flag travels to UpgradeWork as input data.
            val work = OneTimeWorkRequestBuilder<UpgradeWork>()
                .setInitialDelay(if (toast) 0L else config.delay.toLong(), TimeUnit.SECONDS).setConstraints(
                    constraints
                ).setInputData(toastData.build()).addTag("zy_upgrade_work")
                .build()
            // REPLACE cancels any pending or running check under this name, so only the newest
            // request continues.
            workManager.enqueueUniqueWork(
                "zy_upgrade_work",
                ExistingWorkPolicy.REPLACE,
                work
            )
            // Follows this request's id, not the unique name, so the LiveData reflects only the
            // job created by this call.
            val workInfoLiveData = workManager.getWorkInfoByIdLiveData(work.id)
            Transformations.map(workInfoLiveData) {
                // Emits null for enqueued, running, failed and cancelled states. On success it
                // emits the parsed "AppUpdateInfo" output, or null if that key is absent.
                if (it?.state == WorkInfo.State.SUCCEEDED) {
                    val updateJson = it.outputData.getString("AppUpdateInfo")
                    return@map updateJson?.let { it1 ->
                        GsonUtils.INSTANCE
                            .fromJson(it1, AppUpdateInfo::class.java)
                    }
                }
                return@map null
            }
        } catch (e: Exception) {
            //ignore
            null
        }
    }

    /**
     * 获取实时更新检测线程信息
     */
    @JvmStatic
    fun upgradeCheckState(): LiveData<CheckVersionState> {
        //获取版本号
        return try {
            // State rows are stored per versionName, so rows written under an earlier installed
            // version are not matched.
            val versionName =
                context.applicationContext.packageManager.getPackageInfo(
                    context.applicationContext.packageName,
                    0
                ).versionName
            val dao =
                UpgradeStateTableDatabase.getInstance(context.applicationContext)
                    .upgradeSateDao()
            Transformations.map(dao.queryCheckState(versionName)) {
                // A missing row reads as INVALID; any stored integer goes through `fromInt`.
                return@map if (it == null) CheckVersionState.INVALID else CheckVersionState.fromInt(
                    it
                )
            }
        } catch (e: Exception) {
            // A fixed INVALID value when the lookup throws, for example when `context` is still
            // uninitialized.
            MutableLiveData(
                CheckVersionState.INVALID
            )
        }
    }

    /**
     * 获取实时更新下载线程信息
     */
    @JvmStatic
    fun upgradeDownloadState(): LiveData<AppDownloadState> {
        //获取版本号
        return try {
            val versionName =
                context.applicationContext.packageManager.getPackageInfo(
                    context.applicationContext.packageName,
                    0
                ).versionName
            val dao =
                UpgradeStateTableDatabase.getInstance(context.applicationContext)
                    .upgradeSateDao()
            // Same per-version lookup as `upgradeCheckState`, against the download column.
            Transformations.map(dao.queryDownloadState(versionName)) {
                return@map if (it == null) AppDownloadState.INVALID else AppDownloadState.fromInt(
                    it
                )

            }
        } catch (e: Exception) {
            MutableLiveData(
                AppDownloadState.INVALID
            )
        }
    }

}

/**
 * ZY_UPGRADE_KEY, ZY_UPGRADE_CHANNEL, ZY_TOAST_KEY and ZY_WORK_NAME equal the literal strings that
 * `init` and `checkUpgrade` write inline, so changing one side alone breaks the match.
 */
internal const val ZY_SP_NAME = "zy_upgrade"
internal const val ZY_UPGRADE_KEY = "com.peldebex.upgrade.ZY_UPGRADE_KEY"
internal const val ZY_TOAST_KEY = "toast"
internal const val ZY_WORK_NAME = "zy_upgrade_work"
internal const val ZY_UPGRADE_CHANNEL = "com.peldebex.upgrade.ZY_UPGRADE_CHANNEL"
internal const val MODULE_CHECK_URL = "api/ferris/0.1/check"

/**
 * Equal to the names of the preference keys declared in ZYUpgradeManager.
 */
internal const val TAG = "tag"
internal const val CHANNEL = "channel"
internal const val USER_ID = "userId"
internal const val PHONE = "phone"
internal const val APP_SECRET = "appSecret"
