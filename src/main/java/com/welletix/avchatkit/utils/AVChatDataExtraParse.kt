/*
 * Maps a nullable pass-through string to a display name, possibly null.
 */
package com.welletix.avchatkit.utils

/**
 * 解析通话的透传数据
 */
interface AVChatDataExtraParse {
    fun getDisplayName(avChatData: String?): String?
}
