package com.peldebex.avchat.manager

import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.constant.CallStateEnum

/**
 * 音视模块 连接状态回调
 */
data class CallState(
    //通道ID
    val avchatChannel: String? = null,
    //补充数据
    val extraData: String? = null,
    // call state enum
    val state: CallStateEnum? = CallStateEnum.INVALID,
    val error: CallError? = null
)
