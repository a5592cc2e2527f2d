/*
 * Wraps the NIM SDK in a singleton that starts the SDK, logs in and out, keeps the account/token
 * pair in DataManager, and passes online-status and call-state events to optional listeners. init
 * or config first reads the stored pair through loginInfo and hands it to the SDK, so a saved pair
 * can be reused at startup. login calls initSDK on the main thread only if neither init nor
 * initSDK has set mIsInitSDK. A failed login, logout, clearLoginCache and a status that won't
 * auto-login all clear the stored pair and the in-memory account.
 */
package com.peldebex.avchat.yxavchat

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import androidx.datastore.preferences.core.stringPreferencesKey
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.constant.UserStatusEnum
import com.peldebex.avchat.manager.interfaces.AVChatPhoneStateCallback
import com.peldebex.avchat.manager.interfaces.CallStateListener
import com.peldebex.avchat.manager.interfaces.UserStatusListener
import com.peldebex.avchat.manager.log.MLog
import com.peldebex.avchat.manager.net.Errors
import com.peldebex.avchat.manager.net.Results
import com.peldebex.avchat.manager.repository.ChannelState
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.DataManager
import com.peldebex.avchat.yxavchat.service.AVChatKitService
import com.peldebex.avchat.yxavchat.ui.AVChatKitActivity
import com.peldebex.avchat.yxavchat.utils.AVChatProfile
import com.peldebex.avchat.yxavchat.utils.LogUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.util.NIMUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

object YXManager {

    /**
     * Set to true only by init and initSDK. login reads it to decide whether it must start the SDK
     * and register the observers itself.
     */
    private var mIsInitSDK: Boolean = false

    /**
     * Filled from storage by loginInfo and from the SDK's result in login. Reset to null by
     * logout, clearLoginCache, a failed login, or stored values that are empty.
     */
    var account: String? = null

    lateinit var config: AVChatConfig

    private val ACCOUNT = stringPreferencesKey("yx_v1_account")

    private val TOKEN = stringPreferencesKey("yx_v1_token")

    var userStatusListener: UserStatusListener? = null

    var callStateListener: CallStateListener? = null

    /**
     * Nullable, but this object only ever resets it to 0L, in hangUp, login and logout.
     */
    var currentChatId: Long? = 0L
    val notifications = SparseArray<Notification>()

    /**
     * 用户状态变化
     */
    private var userStatusObserver: Observer<StatusCode> = Observer { code ->
        LogUtils.onEvent("observerUserState", UserStatusEnum.typeOfValue(code.value).toString())
        // Each status change is logged and forwarded. When the SDK reports it won't log in again
        // by itself, the channel is marked offline and the stored pair is cleared on the main
        // scope, so the next init starts without login info.
        observerUserState(UserStatusEnum.typeOfValue(code.value))
        if (code.wontAutoLogin()) {
            LogUtils.channelState(ChannelState.OFFLINE)
            coroutineScope.launch {
                clearLoginCache()
            }
        }
    }

    fun observerUserState(state: UserStatusEnum) {
        MLog.d("observerUserState：\n state:${state}")
        userStatusListener?.let { it.onUserState(state) }
    }

    /**
     * Declared after userStatusObserver but only read when the observer fires, which happens after
     * the object has been built.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Cleared when observerCallState receives VIDEO_END; this object writes nothing else to it.
     */
    val bufferMap = mutableMapOf<String, Boolean>()

    /**
     * account is cleared before the storage removals, so it is null even if a removal throws.
     * Exceptions are logged and swallowed, not rethrown.
     */
    suspend fun clearLoginCache() {
        try {
            account = null
            DataManager.removeValue(ACCOUNT)
            DataManager.removeValue(TOKEN)
            LogUtils.onEvent("clearLoginCache")
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.onEvent("clearLoginCache", e.message)
        }
    }

    /**
     * Differs from init: it calls NIMClient.config, registers no observers and leaves mIsInitSDK
     * false, so a later login will run initSDK.
     */
    fun config(appKey: String, config: AVChatConfig) {
        YXManager.config = config
        LogUtils.onEvent("yx_initconfig_start", isWriteLog = true)
        val options = SDKOptions()
        options.sdkStorageRootPath = config.application.cacheDir?.path + "/nim"
        options.appKey = appKey
        // runBlocking holds the calling thread until both DataStore values are read. If either
        // value is empty, loginInfo is null and the SDK gets no login info.
        val loginInfo = runBlocking {
            loginInfo()
        }
        NIMClient
            .config(config.application,
                loginInfo,
                options)
        LogUtils.onEvent("yx_initconfig_end", isWriteLog = true)
    }

    /**
     * Hangs up the chat id held by AVChatManager, not YXManager.currentChatId. The success,
     * failure code and exception are passed to the caller unchanged.
     */
    fun handleLocalCall(avChatPhoneStateCallback: AVChatPhoneStateCallback<Void>) {
        AVChatManager.getInstance()
            .hangUp2(AVChatManager.getInstance().currentChatId,
                object : AVChatCallback<Void?> {
                    override fun onSuccess(t: Void?) {
                        avChatPhoneStateCallback.onSuccess(t)
                    }

                    override fun onFailed(code: Int) {
                        avChatPhoneStateCallback.onFailed(code)
                    }

                    override fun onException(exception: Throwable?) {
                        avChatPhoneStateCallback.onException(exception)
                    }
                })
    }

    /**
     * source 0 logs "YXManagerHangUp" and any other value logs "YXManagerLogoutHangUp"; only the
     * event name differs.
     */
    fun hangUp(source: Int = 0) {
        currentChatId = 0L
        LogUtils.onEvent(if (source == 0) "YXManagerHangUp" else "YXManagerLogoutHangUp", AVChatProfile.isAVChatting().toString())
        // The service is sent ACTION_STOP_SERVICE only while a call is active; otherwise only the
        // event is logged.
        if (AVChatProfile.isAVChatting()) {
            val intent = Intent(ContextUtils.context, AVChatKitService::class.java)
            intent.action = "ACTION_STOP_SERVICE"
            ContextUtils.context.startService(intent)
        }
    }

    @Throws(InterruptedException::class)
    fun init(appKey: String, config: AVChatConfig) {
        YXManager.config = config
        LogUtils.onEvent("yx_init_start", isWriteLog = true)
        val options = SDKOptions()
        options.sdkStorageRootPath = config.application.cacheDir.path + "/nim"
        options.appKey = appKey
        val loginInfo = runBlocking {
            loginInfo()
        }
        NIMClient
            .init(config.application,
                loginInfo,
                options)
        // The incoming-call and online-status observers are registered only in the main process.
        // mIsInitSDK is still set in every process, so login there never calls initSDK.
        if (NIMUtil.isMainProcess(config.application)) {
            //init rtc service
            AVChatManager.getInstance()?.observeIncomingCall(InComingCallObserver(), true)
            //observer userStatus
            val service = NIMClient.getService(AuthServiceObserver::class.java)
            service.observeOnlineStatus(userStatusObserver, true)
        }
        mIsInitSDK = true
        LogUtils.onEvent("yx_init_end", isWriteLog = true)
    }

    //初始化SDK相关服务
    fun initSDK() {
        //启动SDK网络引擎
        NIMClient.initSDK()
        // Starts the network engine, then registers the same observers as init but without the
        // main-process check. login runs it on Dispatchers.Main.
        LogUtils.onEvent("yx_initsdk_start")
        //init rtc service
        AVChatManager.getInstance()?.observeIncomingCall(InComingCallObserver(), true)
        //observer userStatus
        val service = NIMClient.getService(AuthServiceObserver::class.java)
        service.observeOnlineStatus(userStatusObserver, true)
        mIsInitSDK = true
        LogUtils.onEvent("yx_initsdk_end")
    }

    suspend fun login(account: String, token: String): Results<Boolean> {
        currentChatId = 0L
        // An empty account or token is only logged; the login attempt still goes ahead.
        if (account.isEmpty()) {
            LogUtils.onEvent("videoService.login.accountError",
                null,
                null,
                null,
                "登录时账号未空或错误")
        }
        if (token.isEmpty()) {
            LogUtils.onEvent("videoService.login.tokenError",
                null,
                null,
                null,
                "登录时Token为空或错误")
        }
        if (!mIsInitSDK) {
            withContext(Dispatchers.Main) {
                initSDK()
            }
        }

        val result = loginCoroutine(account, token)

        // On failure the stored pair is removed, so the next init does not offer the rejected
        // credentials to the SDK.
        if (result is Results.Failure) {
            LogUtils.d("云信登录失败")
            YXManager.account = null
            DataManager.removeValue(ACCOUNT)
            DataManager.removeValue(TOKEN)
            return Results.failure(result.error)
        }

        LogUtils.d("云信登录成功")
        // A storage error here is only logged; the call still returns success even though the pair
        // may not be saved.
        try {
            DataManager.setValue(ACCOUNT, account)
            DataManager.setValue(TOKEN, token)
        } catch (e: Exception) {
            LogUtils.onEvent("loginException", e.message)
        }
        val loginInfo = (result as Results.Success<LoginInfo>).data
        // The account comes from the LoginInfo the SDK returns, not from the argument.
        YXManager.account = loginInfo?.account
        return Results.success(true)
    }

    /**
     * Turns the SDK callback into a suspension. A failure code such as 302 becomes
     * NetworkError("302"). A null exception becomes a NetworkError built with no arguments.
     */
    suspend fun loginCoroutine(account: String, token: String): Results<LoginInfo> {
        return suspendCoroutine { continuation ->
            val loginInfo = LoginInfo(account, token)
            NIMClient.getService(AuthService::class.java)
                .login(loginInfo)
                .setCallback(object : RequestCallback<LoginInfo> {
                    override fun onSuccess(param: LoginInfo) {
                        continuation.resume(Results.success(param))
                    }

                    override fun onFailed(code: Int) {
                        continuation.resume(Results.failure(Errors.NetworkError(code.toString())))
                    }

                    override fun onException(exception: Throwable?) {
                        continuation.resume(Results.failure(exception ?: Errors.NetworkError()))
                    }
                })
        }
    }

    suspend fun loginInfo(): LoginInfo? {
        var loginInfo: LoginInfo? = null
        try {
            // Takes only the first value of each preference flow.
            val account = DataManager.getValue(ACCOUNT).first()
            val token = DataManager.getValue(TOKEN).first()

            // Both values must be non-empty. For example, account "a" with an empty token gives
            // null and sets account to null. If the read throws, the result is null and account is
            // left as it was.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                YXManager.account = account
                loginInfo = LoginInfo(account, token)
            } else {
                YXManager.account = null
            }
        } catch (e: Exception) {
            LogUtils.onEvent("loginInfo", e.message)
        }
        return loginInfo
    }

    suspend fun loginPrepare() {
        LogUtils.onEvent("loginPrepare", NIMClient.getStatus().toString())
        // Any status other than LOGINED clears the stored pair and the account.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            clearLoginCache()
        }
    }

    suspend fun loginState(): Boolean {
        LogUtils.onEvent("loginState", NIMClient.getStatus().toString())
        val loginInfo = loginInfo()
        // True only when a stored pair exists and the current status still allows auto-login. A
        // saved pair with a status that won't auto-login gives false.
        return loginInfo != null && !NIMClient.getStatus().wontAutoLogin()
    }

    suspend fun logout() {
        try {
            currentChatId = 0L
            // When a call is active, the service is stopped on the main thread, then the code
            // waits 500 ms before the SDK logout.
            if (AVChatProfile.isAVChatting()) {
                withContext(Dispatchers.Main) {
                    val intent = Intent(ContextUtils.context, AVChatKitService::class.java)
                    ContextUtils.context.stopService(intent)
                }
                delay(500)
            }
            NIMClient.getService(AuthService::class.java).logout()
            account = null
            DataManager.removeValue(ACCOUNT)
            DataManager.removeValue(TOKEN)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.onEvent("logout", e.message)
        }
    }

    fun observerCallState(extraData: String?, state: CallStateEnum, error: CallError? = null) {
        LogUtils.onEvent("observerCallState", callState = state)
        MLog.d("AVChatKit", "observerCallState：\n extraData:${extraData} \n state:${state}")
        // The listener hears every state first; the states matched below add only logging or
        // cleanup.
        callStateListener?.let { it.onCallState(extraData, state, error) }
        when (state) {
            CallStateEnum.VIDEO_CALLING_HANGUPOTHER_END -> {
                LogUtils.onEvent("videoService.hangupCallSuccess")
            }

            CallStateEnum.VIDEO_END -> {
                bufferMap.clear()
            }

            else -> {}
        }
    }

    //sender call
    fun outgoingCall(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    ) {
        // Ignored while a call is active. Otherwise extraData and the callee account are stored in
        // LogUtils before the event is logged, then the activity is started with mode 1.
        if (AVChatProfile.isAVChatting()) {
            return
        }
        LogUtils.extraData = extraData
        LogUtils.receiveAccount = account
        LogUtils.onEvent("videoService.beforeVideoView", null, null, null, "音视频页面展示前")
        AVChatKitActivity.outgoingCall(context, account, roomId, displayName, extraData, 1)
    }

    fun outgoingCallActivity(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    ) {
        // Same guard and logging as outgoingCall, but starts the call through
        // AVChatKitActivity.outgoingCallActivity.
        if (AVChatProfile.isAVChatting()) {
            return
        }
        LogUtils.extraData = extraData
        LogUtils.receiveAccount = account
        LogUtils.onEvent("videoService.beforeVideoView", null, null, null, "音视频页面展示前")
        AVChatKitActivity.outgoingCallActivity(
            context, account, roomId, displayName, extraData, 1
        )
    }

}
