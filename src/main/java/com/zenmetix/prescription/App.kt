/*
 * Bootstraps the application process: it installs multidex and privacy hooks before anything else,
 * then in onCreate publishes the singleton, sets the HTTP base URL, logging, an RxJava error sink,
 * the audio/video call kit and the upgrade manager. initZyHttp builds the shared HTTP client's
 * headers, params, timeout and TLS setup from the stored user record and a proxy preference. The
 * user repository is field-injected by Hilt during super.onCreate(), so code that reads it must
 * run after that call; initAvChat also reads INSTANCE and so must follow its assignment.
 */
package com.zenmetix.prescription

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.constant.AVChatCallType
import com.peldebex.avchat.manager.interfaces.impl.DefaultAVChatDataExtraParseImpl
import com.peldebex.avchat.txavchat.TXAVChat
import com.peldebex.avchat.yxavchat.YXAVChat
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.peldebex.mobile.upgrade.config.ENV
import com.peldebex.mobile.upgrade.config.ZYUpgradeConfig
import com.zenmetix.prescription.config.AppConfig
import com.zenmetix.prescription.logger.initLogger
import com.zenmetix.prescription.repository.UserInfoRepository
import com.zenmetix.prescription.utils.ChannelUtil
import com.zenmetix.prescription.utils.DevicesHelp
import com.zenmetix.prescription.utils.HostHelper
import com.zenmetix.prescription.utils.PrivacySentryHelp
import com.zenmetix.prescription.utils.avchat.AVChatLogSaveImpl
import com.zenmetix.prescription.utils.avchat.AVChatLogoutImpl
import com.zenmetix.prescription.utils.avchat.GlideEngine
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.zenmetix.prescription.appupgrade.AppToastEngine
import com.zenmetix.prescription.appupgrade.AppZYHttpEngine
import com.welvedex.http.ZyHttp
import com.welvedex.http.interceptor.HttpLoggingInterceptor
import com.welvedex.http.utils.SSLUtil
import com.welvedex.zytracker.ZYTracker
import dagger.hilt.android.HiltAndroidApp
import io.reactivex.plugins.RxJavaPlugins
import java.io.PrintWriter
import java.io.StringWriter
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var INSTANCE: App

        private const val FLAVOR = "prod"
    }

    /**
     * Set only by initZyHttp from the stored user; stays null until then or when no user is
     * stored.
     */
    var userId: String? = null
        private set

    @Inject
    lateinit var userInfoRepository: UserInfoRepository

    /**
     * `use` closes the PrintWriter even though the return happens inside the block, and the
     * captured text is complete because printStackTrace has already written into the StringWriter.
     */
    private fun getStackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        PrintWriter(writer).use { printWriter ->
            throwable.printStackTrace(printWriter)
            return writer.toString()
        }
    }

    private fun initAppUpgrade() {
        val channel = ChannelUtil.getChannel(this)
        var appSecret = "YOUR_PROD_APP_SECRET"
        // Picks environment and secret together: "pre" gives PRE with the pre secret, a "qa" name
        // gives QA with the QA secret, and "prod" or any other value keeps PROD with the initial
        // secret.
        val enviro = if (FLAVOR == "qa" || FLAVOR == "qa1" || FLAVOR == "qa2" || FLAVOR == "qa3" || FLAVOR == "qa4") {
            appSecret = "YOUR_QA_APP_SECRET"
            ENV.QA
        } else if (FLAVOR == "pre") {
            appSecret = "YOUR_PRE_APP_SECRET"
            ENV.PRE
        } else if (FLAVOR == "prod") {
            ENV.PROD
        } else {
            ENV.PROD
        }
        // Blocks the calling thread until the first stored user arrives; an empty flow yields
        // null, so userId and phone become empty strings below.
        val userInfo = runBlocking { userInfoRepository.fetchUserInfoFlow().firstOrNull() }
        val config = ZYUpgradeConfig.build {
            appSecret { appSecret }
            channel { channel }
            tag { "0" }
            env { enviro }
            debugState { true }
            dayPrompt { true }
            // Reads whatever global headers the HTTP configuration holds at this moment, so the
            // result depends on whether initZyHttp has already run.
            headers { ZyHttp.CONFIG().globalHeaders }
            toastEngine { AppToastEngine() }
            zyHttpEngine { AppZYHttpEngine() }
            userId { userInfo?.userId ?: "" }
            phone { userInfo?.mobile ?: "" }
            widthMargin { 100 }
            autoCheck { false }
            useDialog { true }
            delay { 1 }
        }
        ZYUpgradeManager.init(this, config)
    }

    private fun initAvChat() {
        AVChatKitManager.config(AVChatConfig.build {
            application { INSTANCE }
            notificationIconRes { R.mipmap.ic_launcher }
            videoType { AVChatCallType.VIDEO_PHARMACIST }
            avChatLogout { AVChatLogoutImpl() }
            logSaveInterface { AVChatLogSaveImpl() }
            avChatDataExtraParse { DefaultAVChatDataExtraParseImpl() }
            imageEngine { GlideEngine() }
            appId {
                "3"
            }
            bizId {
                "2"
            }
            // Debug output is on for every flavor except "prod".
            debugState { FLAVOR != "prod" }
        },
            arrayOf(YXAVChat(AppConfig.YXAppKey), TXAVChat(AppConfig.TXAppKey))
        )
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files are loadable by the time any
        // initialisation touches them.
        MultiDex.install(this)
        PrivacySentryHelp.initPrivacyTransformComplete(this)
    }

    @Throws(InterruptedException::class, KeyStoreException::class, NoSuchAlgorithmException::class)
    fun initZyHttp() {
        // Same blocking read as the upgrade setup; a missing user leaves userId null and sends an
        // empty Token header.
        val userInfo = runBlocking { userInfoRepository.fetchUserInfoFlow().firstOrNull() }
        userId = userInfo?.userId
        val headers: MutableMap<String, String> = HashMap()
        headers["App-Info"] = "demo_prescription;version=3.4.1;platform=ANDROID"
        headers["Device-Id"] = ZYTracker.getZyUUId()
        headers["Accept"] = "application/json; charset=UTF-8"
        val traceId = DevicesHelp.createTraceId()
        // A null trace id is sent as an empty header rather than omitted.
        headers["Trace-Id"] = traceId ?: ""
        headers["appAgent"] =
            Build.MODEL + "/Android" + Build.VERSION.RELEASE + ";con/30400001"
        val token = userInfo?.token ?: ""
        headers["Token"] = token
        val param: Map<String, String> =
            mapOf("chr" to "con", "clientType" to "2")
        ZyHttp.init(this)
        val config = ZyHttp.CONFIG().baseUrl(HostHelper.getBaseUrl())
            .globalHeaders(headers)
            .globalParams(param)
            .connectTimeout(30, TimeUnit.SECONDS)
        // The interceptor is installed but at level NONE, so requests are not logged.
        val loggingInterceptor =
            HttpLoggingInterceptor("zy_prescription", false)
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        config.interceptor(loggingInterceptor)

        // Without a configured HTTP proxy the certificate subject is checked; with one, the default certificate validation applies
        val sharedPref = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
        val httpProxy: String? = sharedPref.getString("flutter.httpProxy", "")
        // The default of "" means a missing preference is treated the same as an empty proxy
        // value.
        if (httpProxy.isNullOrEmpty()) {
            ZyHttp.CONFIG().SSLSocketFactory(SSLUtil.getSslSocketFactory())
                .x509TrustManager(SSLUtil.DefaultSafeTrustManager())
                .addCertificateSubjects(arrayListOf("DigiCert Inc"))
        } else {
            ZyHttp.CONFIG().SSLSocketFactory(SSLUtil.getSslSocketFactory())
                .x509TrustManager(SSLUtil.DefaultSafeTrustManager())
        }
    }

    override fun onCreate() {
        // Hilt injects userInfoRepository inside this call, which initAppUpgrade below depends on.
        super.onCreate()
        INSTANCE = this
        ZyHttp.CONFIG().baseUrl(HostHelper.getBaseUrl())
        initLogger(this, false)
        // Installing any handler stops RxJava from forwarding undeliverable errors to the thread's
        // uncaught-exception handler; before privacy consent they are dropped without reporting or
        // printing.
        RxJavaPlugins.setErrorHandler { throwable ->
            if (AppConfig.IS_PRIVACY_AGREED) {
                TrackerController.pushCustomEvent("app_globle_error", "error", getStackTrace(throwable))
                throwable.printStackTrace()
            }
        }
        // Must come after INSTANCE is assigned because the call config passes INSTANCE as the
        // application.
        initAvChat()
        initAppUpgrade()
    }
}
