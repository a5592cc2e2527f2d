/*
 * Performs the app's one-time library setup. initSDK starts tracking, the app's HTTP client, crash
 * reporting, chat, OCR, upgrade auto-check and notification channels, in that order, and the
 * isInited flag makes every later call return at once. Crash reporting uses getProcessName, which
 * reads this process's command line from /proc. All of this setup reads the shared App.INSTANCE,
 * so it must exist before initSDK runs.
 */
package com.zenmetix.prescription

import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.mobile.ocr.ui.OCRConfig
import com.peldebex.mobile.ocr.ui.OCRManager
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.zenmetix.prescription.utils.NotificationUtil
import com.zenmetix.prescription.utils.ocr.OCRToastEngineImpl
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.zenmetix.prescription.utils.tracker.TrackerInitiator
import com.meituan.android.walle.WalleChannelReader
import com.tencent.bugly.crashreport.CrashReport
import com.welvedex.zytracker.ZYTracker
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import timber.log.Timber

object AppHelper {
    private var isInited = false

    /**
     * Returns the first line of /proc/<pid>/cmdline, trimmed, or null if reading throws; the
     * reader is closed in finally either way.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    private fun initBugly() {
        val packageName: String = App.INSTANCE.packageName
        val processName: String? = getProcessName(Process.myPid())
        val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(App.INSTANCE)
        // Reports upload only from the process named after the package, which is the main process,
        // or from any process whose name could not be read.
        strategy.isUploadProcess = processName == null || processName == packageName
        strategy.appChannel = WalleChannelReader.getChannel(App.INSTANCE)
        strategy.appVersion = "3.4.1"
        strategy.deviceID = ZYTracker.getZyUUId()
        strategy.deviceModel = Build.MODEL
        CrashReport.initCrashReport(App.INSTANCE, "YOUR_BUGLY_APP_ID", false, strategy)
        CrashReport.setUserId(App.INSTANCE.userId ?: "")
    }

    private fun initOcr() {
        OCRManager.init(OCRConfig(toastEngine = OCRToastEngineImpl(), businessCode = "DRUGSTORE"))
    }

    private fun initTracker() {
        TrackerInitiator.init(App.INSTANCE)
        TrackerController.pushEvent("app-start")
    }

    @Throws(InterruptedException::class, KeyStoreException::class, NoSuchAlgorithmException::class)
    fun initSDK() {
        Timber.d("Native AppHelper initSDK isInited=${isInited}")
        if (isInited) {
            return
        }
        // The flag is set before any setup step runs, so if a step throws part-way, later calls
        // still return early.
        isInited = true

        // 统计
        initTracker()
        // http
        App.INSTANCE.initZyHttp()
        // 错误日志
        initBugly()

        // im
        AVChatKitManager.initSDK()
        //ocr
        initOcr()
        // 升级
        ZYUpgradeManager.config.autoCheck = true
        // 通知
        NotificationUtil.createNotificationChannelsForNative(App.INSTANCE)
    }
}
