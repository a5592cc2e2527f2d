package com.peldebex.avchat.manager.interfaces

import android.content.Context

/**
 * Requires a non-null Context, unlike startIM, which accepts null.
 */
interface AVChatLogout {

    /**
     * 视频通话登出
     * @param context 参数
     */
    fun logout(context: Context)
}
