/*
 * Names the two kinds of video call the kit tells apart.
 */
package com.welletix.avchatkit.constant

enum class AVChatCallType {
        VIDEO_INQUIRY, VIDEO_PHARMACIST
}
