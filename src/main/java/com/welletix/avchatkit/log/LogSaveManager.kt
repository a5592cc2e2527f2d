/*
 * Collects call events and timing callbacks and forwards them on a shared cached thread pool to
 * the logSaveInterface held in AVChatKitManager.avChatConfig. onEventWrap builds a map of the
 * event fields plus account, stored extraData, call state, network state and local time, then
 * hands it to onEvent. The timing and error methods pass their arguments through once the call id
 * is resolved. When no config or interface is set, the calls reach nothing.
 */
package com.welletix.avchatkit.log

import android.text.TextUtils
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.constant.CallStateEnum
import com.welletix.avchatkit.utils.NetUtils
import com.netease.nimlib.sdk.avchat.AVChatManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

/**
 * 日志上传与事件统计
 */
object LogSaveManager : AVChatLogSaveInterface {

    /**
     * Shared by every event that onEventWrap builds; it is read on pool threads, so a later
     * setExtraData call can change events that are already queued.
     */
    private var extraData: String? = null
    fun getExtraData(): String? = extraData
    fun setExtraData(extraData: String?) {
        LogSaveManager.extraData = extraData
    }

    // 所有事件类型的数据包装
    private val cachedThreadPool = Executors.newCachedThreadPool()
    /**
     * Returns immediately; the map is built and delivered on a pool thread, so event order across
     * calls is not fixed.
     */
    fun onEventWrap(eventId: String, eventVal: String? = "", callId: Long? = 0L,
                    state: CallStateEnum? = CallStateEnum.INVALID, errorCode: Int? = 0) = cachedThreadPool.execute {
        // Any exception while collecting fields or inside the receiver's onEvent is caught and
        // dropped here.
        try {
            // A null or non-positive callId takes currentChatId; for example, callId 0 uses the
            // current chat, while callId 42 is kept.
            val chatId = if ((callId ?: 0L) > 0) callId else AVChatManager.getInstance().currentChatId
            // eventVal is added only when non-empty, and errorCode only when it is null or
            // nonzero, so the defaults "" and 0 leave both keys out.
            val map = mutableMapOf(
                    "eventId" to eventId,
                    "currentAccount" to AVChatKitManager.account,
                    "extraData" to extraData,
                    "callState" to state,
                    "callId" to chatId,
                    "netState" to NetUtils.isNetworkConnected(),
                    "localTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            )
            // eventVal
            if ( ! TextUtils.isEmpty(eventVal)) map.put("eventVal", eventVal)

            // errorCode
            if (errorCode == null || errorCode != 0) map.put("errorCode", errorCode)
            onEvent(map)
        } catch (e: Exception) {

        }
    }
    // 事件埋点
    override fun onEvent(event: Map<String, Any?>) {
        // Runs on the calling thread; through onEventWrap, that is a pool thread.
        AVChatKitManager.avChatConfig?.logSaveInterface?.onEvent(event)
    }
    // 发起
    override fun callTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) = cachedThreadPool.execute {
        // The extraData parameter shadows the stored field, so the caller's value is forwarded,
        // not the one set by setExtraData.
        val chatId = if ((callId ?: 0L) > 0) callId else AVChatManager.getInstance().currentChatId
        AVChatKitManager.avChatConfig?.logSaveInterface?.callTime(extraData, sendAccount, receiveAccount, chatId)
    }
    // 接通
    override fun acceptTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) = cachedThreadPool.execute {
        val chatId = if ((callId ?: 0L) > 0) callId else AVChatManager.getInstance().currentChatId
        AVChatKitManager.avChatConfig?.logSaveInterface?.acceptTime(extraData, sendAccount, receiveAccount, chatId)
    }
    // 挂断
    override fun hangupTime(extraData: String?, account: String?, videoTime: Long?, callId: Long?) = cachedThreadPool.execute {
        val chatId = if ((callId ?: 0L) > 0) callId else AVChatManager.getInstance().currentChatId
        AVChatKitManager.avChatConfig?.logSaveInterface?.hangupTime(extraData, account, videoTime, chatId)
    }
    // 错误信息上传
    override fun errUpload(extraData: String?, err: String?, callId: Long?) = cachedThreadPool.execute {
        val chatId = if ((callId ?: 0L) > 0) callId else AVChatManager.getInstance().currentChatId
        AVChatKitManager.avChatConfig?.logSaveInterface?.errUpload(extraData, err, chatId)
    }
}
