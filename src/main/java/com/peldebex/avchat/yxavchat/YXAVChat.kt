/*
 * Exposes the YXManager singleton through the IAVChat interface. The appKey given at construction
 * is bound into both config and init. Every other member forwards straight to YXManager, except
 * isAVChatting, which reads AVChatProfile.
 */
package com.peldebex.avchat.yxavchat

import android.content.Context
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.interfaces.AVChatPhoneStateCallback
import com.peldebex.avchat.manager.interfaces.CallStateListener
import com.peldebex.avchat.manager.interfaces.IAVChat
import com.peldebex.avchat.manager.interfaces.UserStatusListener
import com.peldebex.avchat.manager.net.Results
import com.peldebex.avchat.yxavchat.utils.AVChatProfile

class YXAVChat(private val appKey: String) : IAVChat {

    override suspend fun clearLoginCache() {
        YXManager.clearLoginCache()
    }

    override fun config(config: AVChatConfig) {
        YXManager.config(appKey, config)
    }

    override fun currentAccount(): String? {
        return YXManager.account
    }

    /**
     * The callback is handed over unchanged; how local phone calls are handled is left to
     * YXManager.
     */
    override fun handleLocalCall(avChatPhoneStateCallback: AVChatPhoneStateCallback<Void>) {
        YXManager.handleLocalCall(avChatPhoneStateCallback)
    }

    /**
     * The context argument is ignored; hanging up needs only YXManager's own state.
     */
    override fun hangUp(context: Context) {
        YXManager.hangUp()
    }

    override fun init(config: AVChatConfig) {
        YXManager.init(appKey, config)
    }

    override fun initSDK() {
        YXManager.initSDK()
    }

    override fun isAVChatting(): Boolean {
        return AVChatProfile.isAVChatting
    }

    override suspend fun login(account: String, password: String): Results<Boolean>? {
        return YXManager.login(account, password)
    }

    override suspend fun loginPrepare() {
        // YXManager.loginPrepare returns Unit, so this return passes nothing back.
        return YXManager.loginPrepare()
    }

    override suspend fun loginState(): Boolean? {
        return YXManager.loginState()
    }

    override suspend fun logout() {
        YXManager.logout()
    }

    /**
     * Stored in a single field, so a second registration replaces the first listener.
     */
    override fun observerCallState(callStateListener: CallStateListener) {
        YXManager.callStateListener = callStateListener
    }

    /**
     * Also a single field; registering again drops the earlier listener.
     */
    override fun observerUserState(userStatusListener: UserStatusListener) {
        YXManager.userStatusListener = userStatusListener
    }

    /**
     * Same arguments as outgoingCallFullScreen, but routed to YXManager.outgoingCall instead of
     * outgoingCallActivity.
     */
    override fun outgoingCall(context: Context, account: String, roomId: String, displayName: String, extraData: String) {
        YXManager.outgoingCall(
            context,
            account,
            roomId,
            displayName,
            extraData
        )
    }

    override fun outgoingCallFullScreen(context: Context, account: String, roomId: String, displayName: String, extraData: String) {
        YXManager.outgoingCallActivity(
            context,
            account,
            roomId,
            displayName,
            extraData
        )
    }

    /**
     * Reports the package-level constant so callers can tell this backend apart.
     */
    override fun name(): String = YX_AV_CHAT_V1_NAME
}
