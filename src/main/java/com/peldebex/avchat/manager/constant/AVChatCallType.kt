package com.peldebex.avchat.manager.constant

/**
 * 视频呼叫类型
 */
enum class AVChatCallType {
    /**
     * 问诊
     */
    VIDEO_INQUIRY,

    /**
     * 服务药师
     */
    VIDEO_PHARMACIST
}
