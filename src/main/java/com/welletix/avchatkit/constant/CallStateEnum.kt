package com.welletix.avchatkit.constant

//# 视频问诊 状态  1：连接中  2：通话中 3：连接中 通话未接通时挂断 4：连接中 通话未接通时 对方优先挂断 5：连接中、通话未接通时 呼叫超时的挂断 6：通话中 通话接通后 本方优先挂断 7：通话中 通话接通后  对方优先挂断 8：问诊结束
enum class CallStateEnum {
    /**
     * Keep this order: ordinals 1 to 8 match the status numbers in the header comment, and
     * VIDEO_NET_NONE takes 9.
     */
    INVALID,// 非法状态
    VIDEO_CONNECTING,                    // 视频通话建立中
    VIDEO_CALLING,                       // 视频通话中
    VIDEO_CONNECTING_HANGUP_END,         // 视频通话未接通时 本方优先挂断
    VIDEO_CONNECTING_HANGUPOTHER_END,    // 视频通话未接通时 对方优先挂断
    VIDEO_CONNECTING_TIMEOUT_END,        // 视频通话未接通时 呼叫超时的挂断
    VIDEO_CALLING_HANGUP_END,            // 视频通话中通话接通后 本方优先挂断
    VIDEO_CALLING_HANGUPOTHER_END,       // 视频通话中 通话接通后  对方优先挂断
    VIDEO_END,                           // 除以上情况之外的视频结束
    VIDEO_NET_NONE,                      // 视频时网络异常
}
