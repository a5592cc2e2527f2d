/*
 * A singleton that wraps the V2TIM SDK for audio and video calls. It keeps the configuration, logs
 * the user in and out, and stores the last successful account and token through DataManager. It
 * also passes call-state and user-state changes on to the registered listeners. Call init, or
 * config followed by initSDK, before anything else, because initIM reads config and sdkAppID. SDK
 * connection callbacks update connectState and send states through observerUserState; for states
 * that won't auto-login, it clears the cached login and hangs up any running call through
 * TXAVChatKitService.
 */
package com.peldebex.avchat.txavchat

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
import com.peldebex.avchat.manager.interfaces.CallStateListener
import com.peldebex.avchat.manager.interfaces.UserStatusListener
import com.peldebex.avchat.manager.log.MLog
import com.peldebex.avchat.manager.net.Errors
import com.peldebex.avchat.manager.net.Results
import com.peldebex.avchat.manager.repository.ChannelState
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.DataManager
import com.peldebex.avchat.manager.utils.SessionWrapper
import com.peldebex.avchat.txavchat.bean.LoginInfo
import com.peldebex.avchat.txavchat.service.TXAVChatKitService
import com.peldebex.avchat.txavchat.ui.TXAVChatKitActivity
import com.peldebex.avchat.txavchat.utils.AVChatProfile
import com.peldebex.avchat.txavchat.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

object TXManager {
    /**
     * In-memory copy of the credentials. A successful login sets it, and clearLoginCache, logout
     * and a failed login set it to null, always together with the stored ACCOUNT and TOKEN values.
     */
    var token: String? = null
    var account: String? = null
    /**
     * Preference keys that loginInfo reads back to decide whether login can reuse the current
     * session.
     */
    private val ACCOUNT = stringPreferencesKey("tx_account")
    private val TOKEN = stringPreferencesKey("tx_token")
    /**
     * Reading this before config or init throws UninitializedPropertyAccessException; initIM reads
     * application and debugState from it.
     */
    lateinit var config: AVChatConfig
    /**
     * Delegates.notNull makes any read before config or init assigns it throw
     * IllegalStateException.
     */
    var sdkAppID: Int by Delegates.notNull()
    /**
     * Main-dispatcher scope that observerUserState uses to clear the cache without suspending its
     * caller.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    val notifications = SparseArray<Notification>()
    private var callStateListeners = mutableListOf<CallStateListener>()
    private var userStateListener = mutableListOf<UserStatusListener>()
    private var currentCallState = CallStateEnum.INVALID
    var mCountdownJob: Job? = null
    var currentRoomId: Int? = null
    /**
     * True only from onConnectSuccess until the next connecting, failed, kicked or expired
     * callback; loginPrepare clears the cached login while it is false.
     */
    private var connectState: Boolean = false
    /**
     * Holds the result of the last initSDK call; login runs initIM again while it is false, and
     * loginState requires it to be true.
     */
    private var mIsInitIMSDK = false
    /**
     * Each registration of this listener first removes it, so repeated init, initSDK or login
     * calls leave exactly one registration.
     */
    private val mTRTCCallingDelegate = V2TIMSignalingListenerImpl()
    /**
     * Turns SDK connection events into UserStatusEnum values; onConnectSuccess reports no user
     * state and only sets connectState.
     */
    private val mV2TIMSDKListener: V2TIMSDKListener = object : V2TIMSDKListener() {
        override fun onConnecting() {
            connectState = false
            observerUserState(UserStatusEnum.CONNECTING)
            LogUtils.onEvent("videoService.onConnecting", null, null, null, "正在连接到腾讯云服务器")
        }

        override fun onConnectSuccess() {
            connectState = true
           LogUtils.onEvent("videoService.onConnectSuccess", null, null, null, "成功连接到腾讯云服务器")
        }

        override fun onConnectFailed(code: Int, error: String) {
            connectState = false
            observerUserState(UserStatusEnum.NET_BROKEN)
            LogUtils.onEvent("videoService.onConnectFailed", null, null, null, "连接腾讯云服务器失败")
        }

        override fun onKickedOffline() {
            super.onKickedOffline()
            connectState = false
            observerUserState(UserStatusEnum.KICKOUT)
            LogUtils.onEvent("videoService.onKickedOffline", null, null, null, "当前用户被踢下线")
        }

        override fun onUserSigExpired() {
            super.onUserSigExpired()
            connectState = false
            observerUserState(UserStatusEnum.PWD_ERROR)
            LogUtils.onEvent("videoService.onUserSigExpired", null, null, null, "在线时票据过期")
        }
    }

    /**
     * Inside config.apply the local config shadows the property, so logLevel is set on the
     * V2TIMSDKConfig while debugState and application come from the AVChatConfig receiver.
     * Removing the listener before adding it stops repeated calls from stacking duplicate
     * listeners.
     */
    private fun initIM() {
        config.apply {
            val config = V2TIMSDKConfig()
            config.logLevel = if (debugState) 4 else 0
            V2TIMManager.getInstance()
                .removeIMSDKListener(mV2TIMSDKListener)
            V2TIMManager.getInstance()
                .addIMSDKListener(mV2TIMSDKListener)
            // A false result leaves mIsInitIMSDK false, so the next login tries initIM again.
            mIsInitIMSDK = V2TIMManager.getInstance().initSDK(application, sdkAppID, config)
        }
    }

    /**
     * The lambda is invoked once, at registration, and its result is stored; adding the same
     * listener twice means it is notified twice.
     */
    fun addCallStateListener(callStateListener: () -> CallStateListener) {
        callStateListeners.add(callStateListener())
    }

    fun addUserStateListener(callStateListener: () -> UserStatusListener) {
        userStateListener.add(callStateListener())
    }

    /**
     * Any exception from DataManager is logged and swallowed, so callers such as config and init
     * carry on.
     */
    suspend fun clearLoginCache() {
        try {
            account = null
            token = null
            DataManager.removeValue(ACCOUNT)
            DataManager.removeValue(TOKEN)
            LogUtils.onEvent("clearLoginCache", null, null, null, null)
        }catch (ex:Exception){
            ex.printStackTrace()
            LogUtils.onEvent("clearLoginCache", ex.message, null, null, null)
        }
    }

    /**
     * Same setup as init, but it neither starts the SDK nor registers the signaling listener.
     * Outside the main process it does nothing, so config and sdkAppID stay unset. runBlocking
     * holds the calling thread until the stored credentials are removed.
     */
    fun config(appKey: Int, config: AVChatConfig) {
        if (SessionWrapper.isMainProcess(config.application)) {
            TXManager.config = config
            LogUtils.onEvent("tx_init_config_start", null, null, null, null)
            runBlocking { clearLoginCache() }
            sdkAppID = appKey
            LogUtils.onEvent("tx_init_config_end", null, null, null, null)
        }
    }

    /**
     * With source 0 the event is TXManagerHangUp; any other value, such as the 1 from
     * observerUserState, logs TXManagerLogoutHangUp. The service is asked to stop, through
     * startService with ACTION_STOP_SERVICE, only while a call is active.
     */
    fun hangUp(source: Int = 0) {
        val op = if (source == 0) "TXManagerHangUp" else "TXManagerLogoutHangUp"
        LogUtils.onEvent(op, AVChatProfile.isAVChatting().toString(), null, null, null)
        if (AVChatProfile.isAVChatting()) {
            val stopService = Intent(ContextUtils.context, TXAVChatKitService::class.java)
            stopService.action = "ACTION_STOP_SERVICE"
            ContextUtils.context.startService(stopService)
        }
    }

    /**
     * sdkAppID must be assigned before initIM, because initSDK reads it.
     */
    fun init(appKey: Int, config: AVChatConfig) {
        if (SessionWrapper.isMainProcess(config.application)) {
            TXManager.config = config
            LogUtils.onEvent("tx_init_start", null, null, null, null)
            runBlocking { clearLoginCache() }
            sdkAppID = appKey
            initIM()
            V2TIMManager.getSignalingManager().removeSignalingListener(mTRTCCallingDelegate)
            V2TIMManager.getSignalingManager().addSignalingListener(mTRTCCallingDelegate)
            LogUtils.onEvent("tx_init_end", null, null, null, null)
        }
    }

    /**
     * Reuses the stored config and sdkAppID without any main-process check, so calling this before
     * config or init throws.
     */
    fun initSDK() {
        LogUtils.onEvent("tx_init_sdk_start", null, null, null, null)
        initIM()
        V2TIMManager.getSignalingManager().removeSignalingListener(mTRTCCallingDelegate)
        V2TIMManager.getSignalingManager().addSignalingListener(mTRTCCallingDelegate)
        LogUtils.onEvent("tx_init_sdk_end", null, null, null, null)
    }

    /**
     * Emits LOGINING, then retries SDK init if needed. If the stored credentials equal the
     * arguments and the SDK is not logged out, it returns Success(true) without calling the SDK
     * login; for example, stored ("a","t") with login("a","t") while logged in.
     */
    suspend fun login(account: String, token: String): Results<Boolean> {
        observerUserState(UserStatusEnum.LOGINING)
        if (!mIsInitIMSDK) {
            initIM()
        }

        val loginInfo = loginInfo()
        if (mIsInitIMSDK && loginInfo != null && loginInfo.account == account && loginInfo.token == token && V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGOUT) {
            LogUtils.d("腾讯已经登录")
            TXManager.account = account
            TXManager.token = token
            DataManager.setValue(ACCOUNT, account)
            DataManager.setValue(TOKEN, token)
            V2TIMManager.getSignalingManager().removeSignalingListener(mTRTCCallingDelegate)
            V2TIMManager.getSignalingManager().addSignalingListener(mTRTCCallingDelegate)
            observerUserState(UserStatusEnum.LOGINED)
            return Results.success(true)
        }
        // Empty arguments are only logged here; the SDK login below still runs with them.
        if (TextUtils.isEmpty(account)) {
            LogUtils.onEvent(
                "videoService.login.accountError",
                null,
                null,
                null,
                "登录时账号未空或错误"
            )
        }
        if (TextUtils.isEmpty(token)) {
            LogUtils.onEvent(
                "videoService.login.tokenError",
                null,
                null,
                null,
                "登录时Token为空或错误"
            )
        }
        // Success stores the credentials and registers the signaling listener again; failure
        // clears them, so a later login cannot take the reuse path.
        val results = loginCoroutine(account, token)
        if (results is Results.Success) {
            LogUtils.d("腾讯登录成功")
            TXManager.account = account
            TXManager.token = token
            DataManager.setValue(ACCOUNT, account)
            DataManager.setValue(TOKEN, token)
            V2TIMManager.getSignalingManager().removeSignalingListener(mTRTCCallingDelegate)
            V2TIMManager.getSignalingManager().addSignalingListener(mTRTCCallingDelegate)
            observerUserState(UserStatusEnum.LOGINED)
        } else if (results is Results.Failure) {
            TXManager.account = null
            TXManager.token = null
            DataManager.removeValue(ACCOUNT)
            DataManager.removeValue(TOKEN)
            val error = results.error
            // Only an Errors.LoginError emits PWD_ERROR; any other failure type is returned
            // without a user-state update. Codes 6206 and 70001 log the same token-error event.
            if (error is Errors.LoginError) {
                if (error.code == 6206) {
                    LogUtils.onEvent(
                        "videoService.login.tokenError",
                        null,
                        null,
                        null,
                        "登录时Token为空或错误"
                    )
                }
                if (error.code == 70001) {
                    LogUtils.onEvent(
                        "videoService.login.tokenError",
                        null,
                        null,
                        null,
                        "登录时Token为空或错误"
                    )
                }
                LogUtils.d("腾讯登录失败" + error.code + "," + error.desc)
                // 登录失败
                observerUserState(UserStatusEnum.PWD_ERROR)
            }

        }
        return results
    }

    /**
     * Turns the callback API into a suspend call that resumes only when onError or onSuccess
     * fires, mapping onError to Errors.LoginError(code, desc).
     */
    suspend fun loginCoroutine(account: String, token: String): Results<Boolean> =
        suspendCoroutine { continuation ->

            V2TIMManager.getInstance()
                .login(account, token, object : V2TIMCallback {
                    override fun onError(code: Int, desc: String?) {
                        continuation.resume(
                            Results.failure(
                                Errors.LoginError(
                                    code,
                                    desc
                                )
                            )
                        )
                    }

                    override fun onSuccess() {
                        continuation.resume(
                            Results.success(
                                true
                            )
                        )
                    }
                })
        }

    /**
     * first() takes the currently stored values. A LoginInfo is returned only when both are
     * non-empty; any exception, or an empty value, gives null.
     */
    suspend fun loginInfo(): LoginInfo? {
        try {
            val account = DataManager.getValue(ACCOUNT).first()
            val token = DataManager.getValue(TOKEN).first()
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                return LoginInfo(
                    account,
                    token
                )
            }
        }catch (e:Exception){

        }
        return null
    }

    suspend fun loginPrepare() {
        LogUtils.onEvent(
            "loginPrepare",
            V2TIMManager.getInstance().loginStatus.toString(),
            null,
            null,
            null
        )
        // Clears the cached login when the SDK reports logout or the connection is not up, so the
        // next login goes through the SDK instead of the reuse path.
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT || !connectState) {
          clearLoginCache()
        }
    }

    suspend fun loginState(): Boolean {
        LogUtils.onEvent(
            "loginState",
            V2TIMManager.getInstance().loginStatus.toString(),
            null,
            null,
            null
        )
        // Requires stored credentials, a successful init and an SDK status other than logout.
        return loginInfo() != null && mIsInitIMSDK && V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGOUT
    }

    suspend fun logout() {
        // If clearing the credentials throws, the method returns before the service stop and the
        // SDK logout.
        try {
            account = null
            token = null
            DataManager.removeValue(ACCOUNT)
            DataManager.removeValue(TOKEN)
        } catch (e: Exception) {
            return
        }
        try {
            // Unlike hangUp, this stops the service directly with stopService.
            if (AVChatProfile.isAVChatting()) {
                val intent = Intent(ContextUtils.context, TXAVChatKitService::class.java)
                ContextUtils.context.stopService(intent)
            }
            // The SDK result is only logged, and exceptions here are swallowed, so logout never
            // reports failure.
            V2TIMManager.getInstance().logout(object : V2TIMCallback {
                override fun onError(code: Int, desc: String?) {
                    LogUtils.d("logout onError");
                }

                override fun onSuccess() {
                    LogUtils.d("logout onSuccess");
                }
            })
        } catch (e: Exception) {

        }
    }

    /**
     * Records the state, then notifies the listeners in registration order before logging the
     * extra event for the two hang-up states.
     */
    fun observerCallState(extraData: String?, state: CallStateEnum, error: CallError? = null) {
        currentCallState = state
        LogUtils.onEvent("observerCallState", null, null, state, null)
        MLog.d("AVChatKit", "observerCallState：\n extraData:$extraData \n state:$state")
        callStateListeners.forEach { it.onCallState(extraData, state, error) }
        when (state) {
            // AVChat 正在通话中的过程中被挂断
            CallStateEnum.VIDEO_CALLING_HANGUPOTHER_END -> LogUtils.onEvent(
                "videoService.hangupCallSuccess",
                null,
                null,
                null,
                null
            )
            // AVChat 正在通话中的过程中，目标用户忙
            CallStateEnum.VIDEO_CALLING_HANGUPOTHER_BUSY -> LogUtils.onEvent(
                "videoService.callTargetLinebusy",
                null,
                null,
                null,
                null
            )

            else -> {
            }

        }
    }

    fun observerUserState(state: UserStatusEnum) {
        LogUtils.onEvent(
            "observerUserState",
            UserStatusEnum.typeOfValue(state.value).toString(),
            null,
            null,
            null
        )
        MLog.d("observerUserState：\n state:$state")
        // The cache clear is launched on the main scope, so it may finish after the listeners
        // below have been notified; the hang-up runs synchronously with source 1.
        if (state.wontAutoLogin()) {
            coroutineScope.launch {
                clearLoginCache()
            }
            LogUtils.channelState(ChannelState.OFFLINE)
            hangUp(source = 1)
        }
        userStateListener.forEach { it.onUserState(state) }
    }

    /**
     * roomId must be a decimal integer string such as "1024": currentRoomId becomes null for
     * anything else, and toInt() below then throws NumberFormatException.
     */
    fun outgoingCall(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    ) {
        // 防止多次开启 avchat
        if (AVChatProfile.isAVChatting()) {
            return
        }
        currentRoomId = roomId.toIntOrNull()
        LogUtils.setExtraData(extraData)
        LogUtils.setReceiveAccount(account)
        LogUtils.onEvent(
            "videoService.beforeVideoView",
            null,
            null,
            null,
            "音视频页面展示前"
        )
        TXAVChatKitActivity.outgoingCall(
            context,
            account,
            roomId.toInt(),
            displayName,
            extraData
        )
    }

    /**
     * Same guard and logging as outgoingCall, but it opens the full-screen variant of the call
     * activity; roomId has the same integer requirement.
     */
    fun outgoingCallFullScreen(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    ) {
        // 防止多次开启 avchat
        if (AVChatProfile.isAVChatting()) {
            return
        }
        currentRoomId = roomId.toIntOrNull()
        LogUtils.setExtraData(extraData)
        LogUtils.setReceiveAccount(account)
        LogUtils.onEvent(
            "videoService.beforeVideoView",
            null,
            null,
            null,
            "音视频页面展示前"
        )
        TXAVChatKitActivity.outgoingCallFullScreen(
            context,
            account,
            roomId.toInt(),
            displayName,
            extraData
        )
    }
}
