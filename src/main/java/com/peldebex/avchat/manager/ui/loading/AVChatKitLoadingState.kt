package com.peldebex.avchat.manager.ui.loading

import com.peldebex.avchat.manager.beans.ChatRoom
import com.peldebex.avchat.manager.beans.OtherAccounts

/**
 * The loading screen's state: a failure, or the callee's accounts and the room the server made.
 */
internal data class AVChatKitLoadingState(
    val isLoading: Boolean,
    val throwable: Throwable?,
    val account: OtherAccounts?,
    val room: ChatRoom?
) {
    companion object {
        fun initial() = AVChatKitLoadingState(true, null, null, null)
    }
}
