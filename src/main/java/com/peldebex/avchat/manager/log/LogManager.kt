/*
 * Collects call telemetry and sends it to two places: HttpManager report calls for channel
 * quality, status, exceptions and room changes, and the host's logSaveInterface from
 * AVChatKitManager.avChatConfig for call timing, errors and events. Every method except the map
 * overload of onEvent launches on a shared IO coroutine scope and returns at once, so callers
 * never wait on a report. The mutable sponsorData, extraData and scene fields are shared state
 * that onEvent reads when building event maps. If avChatConfig or its logSaveInterface is null,
 * the forwarding calls do nothing.
 */
package com.peldebex.avchat.manager.log

import android.annotation.SuppressLint
import android.text.TextUtils
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.beans.CallingInfoExtra
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.ext.GsonUtils
import com.peldebex.avchat.manager.interfaces.AVChatLogSaveInterface
import com.peldebex.avchat.manager.net.HttpManager
import com.peldebex.avchat.manager.repository.ChannelState
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.isNetworkConnected
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A singleton, so every caller shares one scope and one set of sponsorData, extraData and scene
 * values.
 */
object LogManager : AVChatLogSaveInterface {
    /**
     * A CoroutineScope built this way gets a plain Job, so an uncaught failure in one child would
     * cancel the scope; each launched body below catches Exception to keep later reports running.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * SDK版本号
     */
    const val version: String = "2.3.7-SNAPSHOT"

    /**
     * 发起方数据
     */
    var sponsorData: String? = null

    /**
     * 当前扩展信息
     */
    var extraData: String? = null


    /**
     * 记录场景值
     */
    var scene: String? = null

    /**
     * 上报当前频道的通话质量
     */
    fun callQuality(channel: String, roomId: String? = null, qualityGrade: String) {
        //set upload log
        coroutineScope.launch {
            // Fire-and-forget: the call returns before the report finishes, and a failure is only
            // printed.
            try {
                // Quality is reported for the channel, with roomId sent as null when the caller
                // omits it.
                HttpManager.reportDataQuality(channel, roomId, qualityGrade)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 被叫接听
     */
    override fun acceptTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) {
        //set upload log
        coroutineScope.launch {
            try {
                // Forwards to the host-supplied interface on an IO thread; the safe calls turn a
                // missing config or interface into a no-op.
                AVChatKitManager.avChatConfig?.logSaveInterface?.acceptTime(extraData, sendAccount, receiveAccount, callId)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 主叫呼叫
     */
    override fun callTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) {
        //set upload log
        coroutineScope.launch {
            try {
                AVChatKitManager.avChatConfig?.logSaveInterface?.callTime(extraData, sendAccount, receiveAccount, callId)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 当前频道的连接状态
     */
    fun channelState(status: ChannelState, channel: String) {
        //set upload log
        coroutineScope.launch {
            try {
                // Only the state value of the ChannelState is sent, not the object itself.
                HttpManager.updateChannelStatus(status.state, channel)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 错误上报
     */
    override fun errUpload(extraData: String?, err: String?, callId: Long?) {
        //set upload log
        coroutineScope.launch {
            try {
                AVChatKitManager.avChatConfig?.logSaveInterface?.errUpload(extraData, err, callId)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 上报当前频道的异常
     */
    fun errorUpload(channel: String, roomId: String? = null, code: String, msg: String?) {
        //set upload log
        coroutineScope.launch {
            try {
                // roomId defaults to null and msg may be null.
                HttpManager.reportException(channel, roomId, code, msg)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 通话挂断时间
     */
    override fun hangupTime(extraData: String?, account: String?, videoTime: Long?, callId: Long?) {
        //set upload log
        coroutineScope.launch {
            try {
                AVChatKitManager.avChatConfig?.logSaveInterface?.hangupTime(extraData, account, videoTime, callId)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 纯埋点需求
     * @param eventId 埋点事件id
     * @param eventVal 值
     * @param extra 当前扩展数据
     * @param state 当前状态
     * @param roomId 当前房间号
     * @param name 频道类型
     * @param desc 描述
     * @param currentAccount 用户id
     * @param sponsor 发起方数据
     * @param receiveAccount 接收方账号
     * @param channelLoginState 房间登录状态
     */
    @SuppressLint("SimpleDateFormat")
    fun onEvent(
        eventId: String,
        eventVal: String? = null,
        extra: String? = extraData,
        state: CallStateEnum? = CallStateEnum.INVALID,
        roomId: String? = null,
        name: String? = null,
        desc: String? = null,
        currentAccount: String? = null,
        sponsor: String? = sponsorData,
        receiveAccount: String? = null,
        channelLoginState: String? = null
    ) {
        //set upload log
        coroutineScope.launch {
            try {
                val eventMap = mutableMapOf<String, Any?>(
                    "eventId" to eventId,
                    "netState" to ContextUtils.context.isNetworkConnected(),
                    "localTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                )
                currentAccount?.let {
                    eventMap["accountId"] = currentAccount
                }
                name?.let {
                    eventMap["channelType"] = name
                }
                roomId?.let {
                    eventMap["roomId"] = roomId
                }
                if (state != CallStateEnum.INVALID) {
                    // An explicitly passed null state differs from INVALID, so it adds a
                    // "callState" entry with a null value.
                    eventMap["callState"] = state
                }
                // TextUtils.isEmpty treats null and "" alike, so these optional keys are left out
                // in both cases.
                if (!TextUtils.isEmpty(eventVal)) {
                    eventMap["eventVal"] = eventVal
                }
                if (!TextUtils.isEmpty(desc)) {
                    eventMap["desc"] = desc
                }
                if (!TextUtils.isEmpty(sponsor)) {
                    eventMap["sponsor"] = sponsor
                }
                if (!TextUtils.isEmpty(receiveAccount)) {
                    eventMap["receiveAccount"] = receiveAccount
                }
                // scene is read when the coroutine runs, while extra and sponsor defaults are
                // taken from extraData and sponsorData at call time.
                if (!TextUtils.isEmpty(scene)) {
                    eventMap["scene"] = scene
                }
                if (!TextUtils.isEmpty(channelLoginState)) {
                    eventMap["channelLoginState"] = channelLoginState
                }
                // libVersion is added to every event.
                eventMap["libVersion"] = version
                if (!TextUtils.isEmpty(extra)) {
                    extra?.let {
                        try {
                            // extra must be JSON matching CallingInfoExtra; linkId is stored as
                            // null when its data part or linkId is absent.
                            val extraBean = GsonUtils.INSTANCE.fromJson(it, CallingInfoExtra::class.java)
                            eventMap["extraData"] = extraBean
                            eventMap["linkId"] = extraBean.data?.linkId


                            //提取data的里面的数据 拼接到词条中
                            val data = JSONObject(extra).getJSONObject("data")
                            @Suppress("UNCHECKED_CAST")
                            eventMap.putAll(GsonUtils.INSTANCE.fromJson(data.toString(), Map::class.java) as Map<String, Any?>)
                        } catch (err: Exception) {

                        }

                    }
                }
                // Calls the map overload directly inside this coroutine, so the host interface
                // receives the finished map on the IO thread.
                onEvent(eventMap)
            } catch (err: Exception) {

            }
        }
    }

    /**
     * 当前房间号
     */
    fun roomId(channel: String, newRoomId: String, oldRoomId: String) {
        //set upload log
        coroutineScope.launch {
            try {
                // Sends both the new and the previous room id, so the server can tell which room
                // was replaced.
                HttpManager.updateRoomId(channel, newRoomId, oldRoomId)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * 当前房间的绑定状态
     */
    fun roomState(channel: String, roomId: String, status: RoomState) {
        //set upload log
        coroutineScope.launch {
            try {
                // The RoomState's value field is what gets sent.
                HttpManager.updateRoomStatus(channel, roomId, status.value)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other methods. When called from
     * outside, the host interface runs on that caller's thread.
     */
    override fun onEvent(event: MutableMap<String, Any?>) {
        try {
            AVChatKitManager.avChatConfig?.logSaveInterface?.onEvent(event)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

}
