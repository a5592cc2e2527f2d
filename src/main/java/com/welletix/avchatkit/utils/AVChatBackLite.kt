/*
 * Hook implemented elsewhere; both arguments may be null.
 */
package com.welletix.avchatkit.utils

import android.content.Context

/**
 * 通话结束后回到IM会话
 */
interface AVChatBackLite {
    fun startIM(context: Context?, extraData: String?)
}
