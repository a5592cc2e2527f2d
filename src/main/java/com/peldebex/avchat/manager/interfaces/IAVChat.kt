package com.peldebex.avchat.manager.interfaces

import android.content.Context
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.net.Results

/**
 * login, logout, loginState, loginPrepare and clearLoginCache are suspend functions and must run
 * in a coroutine. loginState returns Boolean?, so null differs from false. init declares
 * InterruptedException for Java callers.
 */
interface IAVChat {
    /**
     * 初始化视频通话
     */
    fun initSDK()

    /**
     * 登录视频通话
     * @param account of the login user
     * @param password of the login user
     */
    suspend fun login(account: String, password: String): Results<Boolean>?

    /**
     * 退出登录
     */
    suspend fun logout()

    /**
     * 是否登陆
     */
    suspend fun loginState(): Boolean?

    /**
     * 发起音视频呼叫
     *
     * @param context Application/Activity 上下文
     */
    fun outgoingCall(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    )

    /**
     * 全屏发起音视频呼叫
     *
     * @param context Application/Activity 上下文
     */
    fun outgoingCallFullScreen(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    )

    /**
     * 当前是否在视频通话中
     *
     * @return true 表示在视频通话中 false 表示空闲中
     */
    fun isAVChatting(): Boolean

    fun hangUp(context: Context)

    /**
     * 参考监听
     */
    fun observerUserState(userStatusListener: UserStatusListener)

    fun observerCallState(callStateListener: CallStateListener)

    /**
     * 音视频配置
     * @param config 参数
     */
    fun config(config: AVChatConfig)

    /**
     * 处理音视频通话，判断手机通话状态
     */
    fun handleLocalCall(avChatPhoneStateCallback: AVChatPhoneStateCallback<Void>)

    /**
     * 视频通话初始化
     * @param config 参数
     */
    @Throws(InterruptedException::class)
    fun init(config: AVChatConfig)

    /**
     * 视频通话名称
     */
    fun name(): String


    /**
     * Nullable, so callers must handle the case where there is no current account.
     */
    fun currentAccount(): String?

    /**
     * 视频通话登录准备
     */
    suspend fun loginPrepare()

    /**
     * 清除缓存
     */
    suspend fun clearLoginCache()


}
