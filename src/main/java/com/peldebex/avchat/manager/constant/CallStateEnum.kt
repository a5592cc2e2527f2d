package com.peldebex.avchat.manager.constant

/**
 * Ordinals follow declaration order, so reordering entries changes every ordinal-based comparison
 * or stored ordinal.
 */
enum class CallStateEnum {
    INVALID,  //invalid
    VIDEO_CONNECTING,  //正在连接服务器
    VIDEO_CALLING,  //正在呼叫对方
    VIDEO_CONNECTING_HANGUP_END, //正在接通，对方挂断
    VIDEO_CONNECTING_HANGUPOTHER_END, //正在接通，自己挂断
    VIDEO_CONNECTING_TIMEOUT_END, //正在接通，超时挂断
    VIDEO_CALLING_HANGUP_END, //正在呼叫，对方挂断
    VIDEO_CALLING_HANGUPOTHER_END,//正在呼叫，自己挂断
    VIDEO_CALLING_HANGUPOTHER_BUSY, //正在呼叫，对方忙
    VIDEO_END,  //通话结束
    VIDEO_NET_NONE, //网络中断
    VIDEO_CALL_FAILURE //呼叫失败
}
