/*
 * Bridges native upload requests to Dart over the "oss_flutter" channel and routes Dart's
 * callbacks back to the caller. uploadFile tags each request with a random UUID, stores the
 * callback under it, and invokes "uploadFileByPath" on the Dart side. Dart then calls progress,
 * uploadSuccess or uploadFail with that uuid. Progress leaves the entry in place, while success
 * and fail remove it. After destroy, requests are no longer sent, and pending callbacks get no
 * more events.
 */
package com.welvedex.oss_flutter

import com.welvedex.oss_flutter.model.Result

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.UUID

class OssChannel(binaryMessenger: BinaryMessenger) :
    MethodChannel.MethodCallHandler {

    private val channelName = "oss_flutter"
    private var ossChannel: MethodChannel? = MethodChannel(binaryMessenger, channelName).also {
        it.setMethodCallHandler(this)
    }
    /**
     * Pending callbacks keyed by request uuid; an entry lives from uploadFile until a success or
     * fail call for that uuid.
     */
    private val resultMap = mutableMapOf<String, UploadResult>()
    private fun invokeMethod(method: String, data: Map<String, String>) {
        ossChannel?.invokeMethod(method, data)
    }

    fun destroy() {
        ossChannel?.setMethodCallHandler(null)
        ossChannel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A missing uuid gives null, which matches no entry, so the event is dropped but still
        // acknowledged.
        val arguments = call.arguments as Map<*, *>
        val uuid = (arguments["uuid"])?.toString()
        when (call.method) {
            "progress" -> {
                // Going through toString lets ints and doubles both parse, e.g. 512 becomes "512"
                // and then 512.0. A missing key gives "null", which throws NumberFormatException.
                val current = arguments["current"].toString().toDouble()
                val total = arguments["total"].toString().toDouble()
                val uploadResult = resultMap[uuid]
                uploadResult?.onProgress(current, total)
            }
            "uploadSuccess" -> {
                val code = arguments["code"].toString().toInt()
                val url = arguments["url"].toString()
                // The entry is removed because success ends the request, so a later event with the
                // same uuid finds no callback.
                val uploadResult = resultMap.remove(uuid)
                uploadResult?.onSuccess(code, Result(url))
            }
            "uploadFail" -> {
                val code = arguments["code"].toString().toInt()
                val errorMsg = arguments["errorMsg"].toString()
                val uploadResult = resultMap.remove(uuid)
                uploadResult?.onFail(code, errorMsg)
            }
            else -> {
                result.notImplemented()
                return
            }
        }
        // Known methods are acknowledged with null even when no callback matched the uuid.
        result.success(null)
    }

    fun uploadFile(data: MutableMap<String, String>, result: UploadResult) {
        val uuid = UUID.randomUUID().toString()
        // Writes into the caller's map so the uuid travels to Dart with the request.
        data["uuid"] = uuid
        resultMap[uuid] = result
        invokeMethod("uploadFileByPath", data)
    }

}
