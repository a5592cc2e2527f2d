/*
 * Callbacks for event tracking and for call, accept, hang-up and error records; hangupTime's
 * callId defaults to 0L, which LogSaveManager replaces with the current chat id.
 */
package com.welletix.avchatkit.log

/**
 * 日志上传与事件统计
 */
interface AVChatLogSaveInterface {
    fun onEvent(event: Map<String, Any?>)
    fun callTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?)
    fun acceptTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?)
    fun hangupTime(extraData: String?, account: String?, videoTime: Long?, callId: Long? = 0L)
    fun errUpload(extraData: String?, err: String?, callId: Long?)

}
