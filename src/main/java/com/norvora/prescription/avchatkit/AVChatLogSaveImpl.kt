/*
 * Reports each video-call stage to the server as a POST. The start, accept, hang-up and error
 * handlers each parse the call's extra JSON for the group and prescription ids, build a parameter
 * map whose action is start, connect or end, log it, and hand it to request. request posts that
 * map to the record_video path and, on failure, posts the same map again with a raised counter.
 * onEvent posts nothing: after the base handling it tags a copy of the event with a source and
 * only logs it.
 */
package com.norvora.prescription.avchatkit

import android.text.TextUtils

import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.log.AVChatLogSaveSample
import com.welletix.jkysbase.JkysLog
import com.welletix.jkysnetwork.model.ResponseResult
import com.zenmetix.prescription.entity.CallingInfoExtra
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.utils.toJson
import com.zenmetix.prescription.utils.tracker.TrackerLog
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback

import timber.log.Timber

/**
 * 日志上传
 */
class AVChatLogSaveImpl : AVChatLogSaveSample() {
    companion object {
        const val TAG = "AVChatLogSaveImpl"
        /**
         * Relative path that every stage report from request is POSTed to.
         */
        const val RECORD_VIDEO = "api/drugstore/1.0/record_video"
    }

    override fun onEvent(event: Map<String, Any?>) {
        super.onEvent(event)
        // Copies into a new mutable map so the added "from" key does not touch the caller's map;
        // the shadowing name hides the parameter from here on.
        val event = event.toMutableMap()
        event["from"] = "prescription"
        val result = event.toJson()
        Timber.d(result)
        TrackerLog.avlog("onEvent", result)
    }

    /**
     * Sends the start report. groupId stays 0 when extraData is null, has no groupId, or holds a
     * non-numeric one, e.g. "12a" gives 0 while "12" gives 12.
     */
    override fun callTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) {
        val params = HashMap<String, String>()
        var groupId: Long = 0
        var isDoctor = false
        var prescriptionId: String? = "0"
        if (extraData != null) {
            val extra = GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java)
            groupId = extra.data?.groupId?.toLongOrNull() ?: 0
            isDoctor = TextUtils.equals(extra.data?.videoFrom, "DOCTOR")
            prescriptionId = extra.data?.prescriptionId ?: ""
        }

        params["action"] = "start"
        params["startUserId"] = sendAccount ?: ""
        params["channelId"] = callId.toString()
        params["groupId"] = groupId.toString()
        // prescriptionId starts as "0" and becomes "" when the JSON has none, so the key is sent
        // as "0" with no extraData, omitted when the JSON lacks it, and sent as given otherwise.
        if (!prescriptionId.isNullOrBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        JkysLog.d(TAG, "callTime. callId:" + callId.toString() + ",CurrentChatId:" + AVChatManager.getInstance().currentChatId)

        TrackerLog.avlog("callTime", params.toJson())
        request(params)
    }

    override fun acceptTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) {
        val params = HashMap<String, String>()
        var groupId: Long = 0
        var isDoctor = true
        var prescriptionId: String? = "0"
        if (extraData != null) {
            val extra = GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java)
            groupId = extra.data?.groupId?.toLongOrNull() ?: 0
            isDoctor = TextUtils.equals(extra.data?.videoFrom, "DOCTOR")
            prescriptionId = extra.data?.prescriptionId ?: ""
        }

        // Only calls that did not come from a doctor are reported as connected; with no extraData
        // isDoctor keeps its default of true, so nothing is sent.
        if (isDoctor) return
        params["action"] = "connect"
        params["channelId"] = callId.toString()
        params["groupId"] = groupId.toString()
        if (!prescriptionId.isNullOrBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        JkysLog.d(TAG, "acceptTime. callId:" + callId.toString() + ",CurrentChatId:" + AVChatManager.getInstance().currentChatId)

        TrackerLog.avlog("acceptTime", params.toJson())
        request(params)
    }

    override fun hangupTime(extraData: String?, account: String?, videoTime: Long?, callId: Long?) {
        // Only the hang-up of the locally signed-in account is reported; any other account returns
        // before any parsing or request.
        if (!TextUtils.equals(account, AVChatKitManager.account)) return

        val params = HashMap<String, String>()
        var groupId: Long = 0
        var isDoctor = false
        var prescriptionId: String? = "0"
        if (extraData != null) {
            val extra = GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java)
            groupId = extra.data?.groupId?.toLongOrNull() ?: 0
            isDoctor = TextUtils.equals(extra.data?.videoFrom, "DOCTOR")
            prescriptionId = extra.data?.prescriptionId ?: ""
        }

        params["action"] = "end"
        params["endUserId"] = account.toString()
        // videoTime must not be null here or the !! throws; a duration of 0 or less leaves the key
        // out, e.g. 0 sends no videoTime while 35 sends "35".
        if (videoTime!! > 0) {
            params["videoTime"] = videoTime.toString()
        }
        params["channelId"] = callId.toString()
        params["groupId"] = groupId.toString()
        if (!prescriptionId.isNullOrBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        JkysLog.d(TAG, "hangupTime. callId:" + callId.toString() + ",CurrentChatId:" + AVChatManager.getInstance().currentChatId)

        TrackerLog.avlog("hangupTime", params.toJson())
        request(params)
    }

    override fun errUpload(extraData: String?, err: String?, callId: Long?) {
        val params = HashMap<String, String>()
        var groupId: Long = 0
        var isDoctor = false
        var prescriptionId: String? = "0"
        if (extraData != null) {
            val extra = GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java)
            groupId = extra.data?.groupId?.toLongOrNull() ?: 0
            isDoctor = TextUtils.equals(extra.data?.videoFrom, "DOCTOR")
            // Unlike the other handlers, a missing id falls back to "0", so this report carries
            // prescriptionId "0" unless the JSON holds a blank one.
            prescriptionId = extra.data?.prescriptionId ?: "0"
        }

        // The error report reuses the end action and adds the error text, or "unknown" when none
        // is given.
        params["error"] = err ?: "unknown"
        params["action"] = "end"
        params["channelId"] = callId.toString()
        params["groupId"] = groupId.toString()
        if (!prescriptionId.isNullOrBlank()) {
            params["prescriptionId"] = prescriptionId
        }
        JkysLog.d(TAG, "errUpload. callId:" + callId.toString() + ",CurrentChatId:" + AVChatManager.getInstance().currentChatId)
        TrackerLog.avlog("errUpload", params.toJson())
        request(params)
    }

    /**
     * count is how many retries have already been made for this map; the default 0 marks the first
     * attempt.
     */
    private fun request(params: Map<String, String>, count: Int = 0) {
        JkysLog.d(TAG, "request. map:" + params)
        ZyHttp.POST(RECORD_VIDEO)
            .addParams(params)
            .request(object : ApiCallback<ResponseResult<*>>() {
                override fun onSuccess(responseResult: ResponseResult<*>?) {
                    JkysLog.d(TAG, "request. onSuccess")
                }

                override fun onFail(code: Int, s: String) {
                    // Each failure re-sends the same map at once with count plus one: counts 0 to
                    // 19 retry and count 20 stops, so one report makes at most 21 posts in all.
                    var count = count
                    // retry up to 20 times
                    if (count < 20) request(params, ++count)
                    JkysLog.d(TAG, "request. onFail. s:" + s)
                }
            })

    }
}
