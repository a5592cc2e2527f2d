/*
 * Implements IAVChat by forwarding most calls to TXManager. The app key is passed along for init
 * and config, and the chatting state is read from AVChatProfile.
 */
package com.peldebex.avchat.txavchat

import android.content.Context
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.interfaces.AVChatPhoneStateCallback
import com.peldebex.avchat.manager.interfaces.CallStateListener
import com.peldebex.avchat.manager.interfaces.IAVChat
import com.peldebex.avchat.manager.interfaces.UserStatusListener
import com.peldebex.avchat.manager.net.Results
import com.peldebex.avchat.txavchat.utils.AVChatProfile

/**
 * Value returned by name() to identify this backend.
 */
internal const val TX_AV_CHAT_NAME = "TRTC"

/**
 * appKey is forwarded to TXManager only by init and config.
 */
class TXAVChat(private val appKey: Int) : IAVChat {
    /**
     * Declares InterruptedException for Java callers of init.
     */
    @Throws(InterruptedException::class)
    override fun init(config: AVChatConfig) = TXManager.init(appKey, config)

    override fun initSDK() = TXManager.initSDK()

    override suspend fun loginPrepare() {
        TXManager.loginPrepare()
    }

    override suspend fun logout() {
        TXManager.logout()
    }

    override suspend fun login(account: String, password: String): Results<Boolean> =
        TXManager.login(account, password)

    override suspend fun clearLoginCache() {
        TXManager.clearLoginCache()
    }

    override suspend fun loginState(): Boolean = TXManager.loginState()

    override fun config(config: AVChatConfig) = TXManager.config(appKey, config)

    override fun outgoingCall(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    ) = TXManager.outgoingCall(context, account, roomId, displayName, extraData)

    override fun outgoingCallFullScreen(
        context: Context,
        account: String,
        roomId: String,
        displayName: String,
        extraData: String
    ) =
        TXManager.outgoingCallFullScreen(context, account, roomId, displayName, extraData)

    /**
     * The context argument is not used, because TXManager.hangUp takes no arguments.
     */
    override fun hangUp(context: Context) = TXManager.hangUp()

    override fun observerCallState(callStateListener: CallStateListener) =
        TXManager.addCallStateListener { callStateListener }

    override fun observerUserState(userStatusListener: UserStatusListener) =
        TXManager.addUserStateListener { userStatusListener }

    /**
     * Returns whatever account TXManager currently holds.
     */
    override fun currentAccount() = TXManager.account

    override fun isAVChatting(): Boolean = AVChatProfile.isAVChatting

    override fun handleLocalCall(avChatPhoneStateCallback: AVChatPhoneStateCallback<Void>) {}

    /**
     * Always returns the TX_AV_CHAT_NAME constant.
     */
    override fun name(): String = TX_AV_CHAT_NAME
}
