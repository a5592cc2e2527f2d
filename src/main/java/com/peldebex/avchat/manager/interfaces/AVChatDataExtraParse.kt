/*
 * Contract for pulling a room id, title and display name out of a call's extra-data string.
 */
package com.peldebex.avchat.manager.interfaces

interface AVChatDataExtraParse {
    fun getZyRoomId(avChatData: String?): String?

    fun getTitle(avChatData: String?): String?

    fun getDisplayName(avChatData: String?): String?
}
