/*
 * Identifier this backend returns from YXAVChat.name().
 */
package com.peldebex.avchat.yxavchat

const val YX_AV_CHAT_V1_NAME = "NERTCv1"
