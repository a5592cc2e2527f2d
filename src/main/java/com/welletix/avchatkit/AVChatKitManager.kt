/*
 * Keeps process-wide call-kit state on top of the NIM SDK. init stores the config and sets up
 * floating windows and NIMClient with any cached credentials. In the main process it also
 * registers observers for incoming calls and online status. An incoming call opens the call screen
 * only when the phone, the SDK and the kit's own currentChatId are all idle; otherwise a control
 * command is sent back and the event is logged. Login and logout keep the account and token cached
 * in SharedPreferencesUtils' repository, which loginInfo and loginState read back. Registered
 * listeners hear user status from the online-status observer and call state through
 * observerCallState.
 */
package com.welletix.avchatkit

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.welletix.avchatkit.constant.CallStateEnum
import com.welletix.avchatkit.constant.UserStatusEnum
import com.welletix.avchatkit.log.LogSaveManager
import com.peldebex.avchat.manager.receiver.PhoneCallStateEnum
import com.peldebex.avchat.manager.receiver.PhoneCallStateObserver
import com.welletix.avchatkit.service.AVChatKitService
import com.welletix.avchatkit.ui.AVChatKitActivity
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.welletix.avchatkit.utils.AVChatLog
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback
import com.welletix.avchatkit.utils.AVChatProfile
import com.welletix.avchatkit.utils.CallStateListener
import com.welletix.avchatkit.utils.SharedPreferencesUtils
import com.welletix.avchatkit.utils.UserStatusListener
import com.welletix.avchatkit.controll.AVChatSoundPlayer
import com.lzf.easyfloat.EasyFloat
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.util.NIMUtil

object AVChatKitManager {

    /**
     * Chat id the kit has taken on, with 0 meaning none; the incoming-call observer admits a call
     * only while this is 0 or equals the incoming chatId, so a repeat notice for chatId 42 while
     * this holds 42 is not treated as busy.
     */
    var currentChatId: Long? = 0L
    val notifications = SparseArray<Notification>()
    private val callStateListeners = mutableListOf<CallStateListener>()
    private val userStateListener = mutableListOf<UserStatusListener>()
    /**
     * Set by init; while it or its application is null, every step below that needs the
     * application does nothing.
     */
    var avChatConfig: AVChatConfig? = null
    /**
     * Set from cached credentials in loginInfo or from the login result, and used as the fallback
     * display name for incoming calls.
     */
    var account: String? = null
    var mainTaskLaunching = false
    /**
     * Passing null stores null and registers nothing. NIMClient.init receives the credentials from
     * loginInfo, or null when none are cached, and the observers are registered only in the main
     * process.
     */
    fun init(avChatConfig: AVChatConfig?) {
        this.avChatConfig = avChatConfig
        avChatConfig?.let { config ->
            config.application?.let { application ->
                EasyFloat.init(application, config.debugState)
                NIMClient.init(application, loginInfo(), null)
                if (NIMUtil.isMainProcess(application)) {
                    LifecycleManager.init(application)
                    //监听来电
                    AVChatManager.getInstance().observeIncomingCall(inComingCallObserver, true)
                    //监听用户是否在线
                    NIMClient.getService(AuthServiceObserver::class.java)
                        .observeOnlineStatus(userStatusObserver, true)
                }
            }
        }

    }

    /**
     * 用户监听状态
     */
    private var userStatusObserver = Observer<StatusCode> { code ->
        observerUserState(UserStatusEnum.typeOfValue(code.value))
        // Every status is first forwarded to listeners; only a status whose wontAutoLogin is true
        // also stops the sound, clears cached credentials, calls the configured logout hook and
        // hangs up.
        when {
            code.wontAutoLogin() -> {
                AVChatSoundPlayer.stop()
                clearLoginInfo()//清空登录缓存信息
                // The logout hook and hangUp both need the config's application, so without it
                // neither runs, although the cached credentials have already been cleared.
                avChatConfig?.application?.let {
                    avChatConfig?.avChatLogout?.logout(it)
                    hangUp(it)
                }
            }
        }
    }

    /**
     * 来电监听
     */
    private val inComingCallObserver: Observer<AVChatData> = Observer { data ->
        val extraData = data.extra
        //记录来电信息
        LogSaveManager.setExtraData(extraData)

        AVChatLog.d("来电信息->$data")
        // All three checks must hold: the phone observer reports IDLE, the SDK has no current
        // chat, and the kit's currentChatId is 0 or already this chat; failing any one takes the
        // busy path.
        if (PhoneCallStateObserver.stateEnum == PhoneCallStateEnum.IDLE
            && AVChatManager.getInstance().currentChatId == 0L
            && (currentChatId == 0L || currentChatId == data.chatId)
        ) {
            // Even when idle, the screen is not opened again if the call activity is on top or
            // AVChatProfile reports a call in progress; that case is only logged and no command is
            // sent.
            if (!(LifecycleManager.getTopActivity() is AVChatKitActivity)
                && !AVChatProfile.isAVChatting()
            ) {
                // Recording the chat id before launching makes a later incoming call for a
                // different chat fail the check above and take the busy path.
                currentChatId = data.chatId
                AVChatManager.getInstance()
                    .sendControlCommand(data.chatId, 12.toByte(), null)
                launchActivity(data)
            } else {
                //通话界面或悬浮窗已显示
                LogSaveManager.onEventWrap(
                    eventId = "aVChatControlCommandAlreadyOpen",
                    eventVal = "TopActivity is AVChatKitActivity or float window is show,AVChatProfile.isAVChatting:${AVChatProfile.isAVChatting()}"
                )
            }
        } else {
            //忙，则拒绝来电
            LogSaveManager.onEventWrap(
                eventId = "aVChatControlCommandBusy",
                eventVal = "data.chatId:${data.chatId},currentChatId:${currentChatId}"
            )
            // The busy reason, with phone state and both chat ids, is uploaded with the call's
            // extra data before the control command is sent for the incoming chat.
            LogSaveManager.errUpload(
                extraData,
                "本地有通话BUSY，通话状态：${PhoneCallStateObserver.stateEnum},data.chatId:${data.chatId},currentChatId:${currentChatId}",
                data.chatId
            )
            //回执命令
            AVChatManager.getInstance()
                .sendControlCommand(data.chatId, 9.toByte(), null)
        }
    }

    /**
     * Returns credentials only when account and token are both non-empty, and records the account
     * on the manager as a side effect; an empty string in either counts as logged out.
     */
    private fun loginInfo(): LoginInfo? {
        val userInfoRepository = SharedPreferencesUtils.getUserInfoRepository()
        val account = userInfoRepository?.account
        val token = userInfoRepository?.token
        return if (!account.isNullOrEmpty() && !token.isNullOrEmpty()) {
            AVChatKitManager.account = account
            LoginInfo(account, token)
        } else {
            null
        }
    }

    /**
     * 打开来电界面
     */
    private fun launchActivity(data: AVChatData?) {
        // The name comes from the configured parser of the call's extra data; null or empty falls
        // back to the cached account, which may itself be null.
        var displayName = avChatConfig?.avChatDataExtraParse?.getDisplayName(data?.extra)
        //如果displayName为空,则使用account
        if (displayName.isNullOrEmpty()) {
            displayName = account
        }
        AVChatProfile.launchActivity(data, displayName, 0)
    }

    /**
     * 回调用户状态
     */
    private fun observerUserState(state: UserStatusEnum) {
        AVChatLog.d("observerUserState：\n state:$state")
        // Listeners are called in the order they were added.
        userStateListener.forEach {
            it.onUserState(state = state)
        }
    }

    /**
     * 回调通话结果
     */
    fun observerCallState(extraData: String?, state: CallStateEnum) {
        // Logs the event, then notifies each call-state listener in the order they were added.
        LogSaveManager.onEventWrap(eventId = "observerCallState", state = state)
        AVChatLog.d("observerCallState：\n extraData:$extraData \n state:$state")
        callStateListeners.forEach {
            it.onCallState(extraData = extraData, state = state)
        }
    }


    /**
     * 添加通话状态监听
     */
    fun addCallStateListener(callStateListener: () -> CallStateListener) {
        // The lambda is invoked once and its result stored; the remove methods invoke their lambda
        // and drop an element equal to the returned object, so removal needs an equal listener.
        callStateListeners.add(callStateListener())
    }

    /**
     * 移除通话状态监听
     */
    fun removeCallStateListener(callStateListener: () -> CallStateListener) {
        callStateListeners.remove(callStateListener())
    }

    /**
     * 添加用户状态监听
     */
    fun addUserStateListener(callStateListener: () -> UserStatusListener) {
        userStateListener.add(callStateListener())
    }

    /**
     * 移除用户状态监听
     */
    fun removeUserStateListener(callStateListener: () -> UserStatusListener) {
        userStateListener.remove(callStateListener())
    }

    /**
     * 获取用户登录状态
     */
    fun loginState(): Boolean {
        // Same cache check as loginInfo, but it does not touch the manager's account; true only
        // when both values are non-empty.
        val userInfoRepository = SharedPreferencesUtils.getUserInfoRepository()
        //先获取用户信息
        //账号和token
        val account = userInfoRepository?.account
        val token = userInfoRepository?.token
        //返回
        return !account.isNullOrEmpty() && !token.isNullOrEmpty()
    }

    /**
     * 登录
     */
    fun login(account: String, token: String, avChatLoginCallback: AVChatLoginCallback? = null) {
        // Clearing the kit's chat id first means a stale id from an earlier session cannot make
        // incoming calls look busy.
        currentChatId = 0L
        //创建登录信息
        val info = LoginInfo(account, token)
        // The cache is written only in onSuccess; a failure or exception leaves the previous
        // cached credentials and account as they were and only reaches the optional callback.
        NIMClient.getService(AuthService::class.java).login(info).setCallback(object :
            RequestCallback<LoginInfo?> {
            override fun onSuccess(param: LoginInfo?) {
                AVChatLog.d("云信登录成功")
                //登录成功，保存用户信息到shareprefers
                val userInfoRepository = SharedPreferencesUtils.getUserInfoRepository()
                userInfoRepository?.account = account
                userInfoRepository?.token = token
                // Taken from the SDK result, not the argument, so it becomes null if the result
                // carries no account.
                AVChatKitManager.account = param?.account
                //返回回调
                avChatLoginCallback?.onSuccess()
            }

            override fun onFailed(code: Int) {
                AVChatLog.d("云信登录失败，code：$code")
                //返回失败回调
                avChatLoginCallback?.onFailed(code = code)
            }

            override fun onException(exception: Throwable?) {
                AVChatLog.d("云信登录失败，message：${exception?.message}")
                //返回错误回调
                avChatLoginCallback?.onException(exception)
            }
        })
    }

    /**
     * 登出
     */
    fun logout() {
        // Any exception is swallowed, so steps after a failing one do not run. While a call is in
        // progress, the service is asked to stop before the SDK logout.
        try {
            currentChatId = 0L
            if (AVChatProfile.isAVChatting()) {
                avChatConfig?.application?.let { application ->
                    Intent(
                        application,
                        AVChatKitService::class.java
                    ).apply {
                        action = "ACTION_STOP_SERVICE"
                        avChatConfig?.application?.startService(this)
                    }
                }
            }
            //执行登出操作
            NIMClient.getService(AuthService::class.java).logout()
            //清空登录缓存
            SharedPreferencesUtils.getUserInfoRepository()?.apply {
                // Empty strings are what loginState and loginInfo read as logged out.
                account = ""
                token = ""
            }
        } catch (e: Exception) {
            //登出失败时忽略
        }
    }

    /**
     * 拨打电话
     */
    fun outgoingCall(
        context: Context, account: String, displayName: String, extraData: String
    ) {
        // Ignored while a call is in progress; otherwise extraData is recorded for later logging
        // and the call is handed to the activity's outgoingCall.
        if (AVChatProfile.isAVChatting()) {
            return
        }
        LogSaveManager.setExtraData(extraData)
        AVChatLog.d("拨打电话->account:$account；\ndisplayName：$displayName；\nextraData：$extraData")
        AVChatKitActivity.outgoingCall(
            context,
            account,
            displayName,
            extraData,
            1
        )


    }

    /**
     * 拨打电话，打开通话界面
     */
    fun outgoingCallActivity(
        context: Context, account: String, displayName: String, extraData: String
    ) {
        // Same guard and logging as outgoingCall, but delegates to the activity's
        // outgoingCallActivity.
        if (AVChatProfile.isAVChatting()) {
            return
        }
        LogSaveManager.setExtraData(extraData)
        AVChatLog.d("拨打电话->account:$account；\ndisplayName：$displayName；\nextraData：$extraData")
        AVChatKitActivity.outgoingCallActivity(
            context,
            account,
            displayName,
            extraData,
            1
        )
    }

    /**
     * 挂断电话
     */
    fun hangUp(context: Context) {
        // currentChatId is reset even when no call is active, so the next incoming call passes the
        // kit's own idle check; the stop request is sent only while a call is in progress and the
        // config has an application.
        LogSaveManager.onEventWrap(eventId = "aVChatKitManagerHangUp")
        AVChatLog.d("挂断电话")
        currentChatId = 0L
        if (AVChatProfile.isAVChatting()) {
            avChatConfig?.application?.let { application ->
                Intent(application, AVChatKitService::class.java).apply {
                    action = "ACTION_STOP_SERVICE"
                    avChatConfig?.application?.startService(this)
                }
            }
        }
    }

    /**
     * Unlike logout, this leaves the SDK session alone and only blanks the cached credentials,
     * logging success or the exception message.
     */
    fun clearLoginInfo() {
        try {
            val userInfoRepository = SharedPreferencesUtils.getUserInfoRepository()
            userInfoRepository?.account = ""
            userInfoRepository?.token = ""
            LogSaveManager.onEventWrap("clearLoginInfo", "success")
        } catch (e: Exception) {
            LogSaveManager.onEventWrap("clearLoginInfo", "${e.message}")
        }
    }

}
