/*
 * Reports call lifecycle events (start, connect, end, error) to the record_video endpoint and
 * forwards tracking events to ZYTracker. Each call callback parses the extra JSON into
 * CallingInfoExtra to get groupId and prescriptionId. It then builds a string map holding an
 * action and the call id as channelId, logs it, and hands it to request. request POSTs the map and
 * re-sends it on failure with a growing counter. No state is kept between calls.
 */
package com.zenmetix.prescription.utils.avchat

import android.text.TextUtils
import com.peldebex.avchat.manager.interfaces.AVChatLogSaveInterface
import com.zenmetix.prescription.config.AppConfig
import com.zenmetix.prescription.entity.BaseEntity
import com.zenmetix.prescription.entity.CallingInfoExtra
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.utils.toJson
import com.zenmetix.prescription.utils.tracker.TrackerLog
import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback
import com.welvedex.zytracker.ZYTracker
import timber.log.Timber
import java.util.HashMap

class AVChatLogSaveImpl : AVChatLogSaveInterface {

    companion object {
        const val RECORD_VIDEO = "api/drugstore/1.0/record_video"
        const val TAG = "AVChatLogSaveImpl"
    }

    override fun acceptTime(
        extraData: String?,
        sendAccount: String?,
        receiveAccount: String?,
        callId: Long?
    ) {
        val params = HashMap<String, String>()
        var prescriptionId: String = ""
        var orderGroupId: String? = null
        // The let block's last expression becomes the result, so the flag is true when videoFrom
        // is "DOCTOR" and also when extraData is null, through the elvis default. In both cases no
        // connect record is sent.
        val isOtherSideDoctor = extraData?.let {
            val data = GsonUtils.INSTANCE.fromJson(it, CallingInfoExtra::class.java)
            orderGroupId = data.data?.groupId.toString()
            prescriptionId = data.data?.prescriptionId ?: ""
            TextUtils.equals(data.data?.videoFrom, "DOCTOR")
        } ?: true
        if (isOtherSideDoctor) return
        params["action"] = "connect"
        params["channelId"] = callId.toString()
        params["groupId"] = orderGroupId.toString()
        // prescriptionId starts empty here, so the key is left out unless the payload carries a
        // non-blank value.
        if (!prescriptionId.isBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        TrackerLog.avlog("acceptTime", params.toJson())
        request(params)
    }

    override fun callTime(
        extraData: String?,
        sendAccount: String?,
        receiveAccount: String?,
        callId: Long?
    ) {
        val params = hashMapOf<String, String?>()
        // Starts as "0", so a null extraData still sends prescriptionId=0. A payload lacking the
        // field sets it to "" and drops the key.
        var prescriptionId: String = "0"
        var orderGroupId: String? = null
        extraData?.let {
            val data = GsonUtils.INSTANCE.fromJson(it, CallingInfoExtra::class.java)
            orderGroupId = data.data?.groupId
            prescriptionId = data.data?.prescriptionId ?: ""
        }
        params["action"] = "start"
        params["startUserId"] = sendAccount ?: ""
        params["channelId"] = callId.toString()
        // groupId is stored as-is here rather than through toString, so the map can hold a null
        // value, which its nullable value type allows.
        params["groupId"] = orderGroupId
        if (!prescriptionId.isBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        TrackerLog.avlog("callTime", params.toJson())
        request(params)
    }

    override fun errUpload(extraData: String?, err: String?, callId: Long?) {
        val params = hashMapOf<String, String>()
        var prescriptionId: String = "0"
        var orderGroupId: String? = null
        extraData?.let {
            val data = GsonUtils.INSTANCE.fromJson(it, CallingInfoExtra::class.java)
            orderGroupId = data.data?.groupId.toString()
            prescriptionId = data.data?.prescriptionId ?: "0"
        }
        params["error"] = err ?: "unknown"
        params["action"] = "end"
        params["channelId"] = callId.toString()
        params["groupId"] = orderGroupId.toString()
        if (!prescriptionId.isBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        TrackerLog.avlog("errUpload", params.toJson())
        request(params)
    }

    override fun hangupTime(extraData: String?, account: String?, videoTime: Long?, callId: Long?) {
        val params = hashMapOf<String, String>()
        var prescriptionId: String = "0"
        var orderGroupId: String? = null
        extraData?.let {
            val data = GsonUtils.INSTANCE.fromJson(it, CallingInfoExtra::class.java)
            orderGroupId = data.data?.groupId.toString()
            prescriptionId = data.data?.prescriptionId ?: ""
        }
        params["action"] = "end"
        params["endUserId"] = account.toString()
        // videoTime is added only when positive: 0 leaves the key out, while 95 sends "95".
        if (videoTime!! > 0L) params["videoTime"] = videoTime.toString()
        params["channelId"] = callId.toString()
        params["groupId"] = orderGroupId.toString()
        if (!prescriptionId.isBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        TrackerLog.avlog("hangupTime", params.toJson())
        request(params)
    }


    /**
     * count tracks how often this same map has been re-sent. Each failure immediately calls
     * request again with count+1 and stops once count reaches 20, so one map is posted at most 21
     * times.
     */
    internal fun request(map: Map<String, String?>?, count: Int = 0) {
        ZyHttp.POST(RECORD_VIDEO)
            .addParams(map)
            .request(object : ApiCallback<BaseEntity<*>>() {
                override fun onSuccess(responseResult: BaseEntity<*>?) {
                    Timber.d("request. onSuccess")
                }

                override fun onFail(code: Int, message: String) {
                    // Retry with an incremented counter, up to 20 attempts
                    var countCopy = count
                    if (countCopy < 20) {
                        countCopy++
                        request(map, countCopy)
                    }
                    Timber.d("request. onFail. s:$message")
                }
            })
    }

    /**
     * Drops events until the privacy flag is set. Otherwise it tags the event with
     * from=prescription, serializes it and logs it under its eventId. Any exception, such as a
     * non-String eventId, is swallowed.
     */
    override fun onEvent(event: MutableMap<String, Any?>) {
        if (!AppConfig.IS_PRIVACY_AGREED) return
        try {
            event["from"] = "prescription"
            val content = event.toJson()
            Timber.d(content)
            ZYTracker.trackLog(event["eventId"] as String, content)
        } catch (e: Exception) {
        }
    }
}
