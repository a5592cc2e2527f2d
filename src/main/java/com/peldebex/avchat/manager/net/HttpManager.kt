/*
 * Sends the audio/video chat kit's server requests over one of two transports: a Retrofit service
 * built from the configured HTTP engine, or ZyHttp when that service is null. Each public suspend
 * method gathers its fields plus bizId and appId from AVChatKitManager.avChatConfig, encodes them
 * as JSON or query parameters, and hands a lambda to processApiResponse to get a Results value.
 * The ZyHttp methods wrap its callback API with suspendCoroutine and turn each outcome into a
 * Retrofit Response or an Errors.NetworkError, so both transports yield a Response<BaseEntity<T>>.
 * Several fallbacks share a public method's name and differ only in parameter type.
 */
package com.peldebex.avchat.manager.net

import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.beans.Accounts
import com.peldebex.avchat.manager.beans.ChatRoom
import com.peldebex.avchat.manager.beans.OtherAccounts
import com.peldebex.avchat.manager.beans.RoomDetail
import com.peldebex.avchat.manager.ext.toJson
import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * As a Kotlin object, its properties are initialized once, on first access, and service is
 * resolved at that moment. So avChatConfig and its httpEngine must be set before HttpManager is
 * first touched; otherwise every call stays on the ZyHttp path for the rest of the process.
 */
object HttpManager {
    /**
     * Media type for every JSON request body built here; the literal is well formed, so
     * toMediaTypeOrNull returns a non-null value.
     */
    private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    // 未配置 Retrofit 时为 null，此时请求回退到 ZyHttp
    private val service: AVChatKitService? =
        AVChatKitManager.avChatConfig?.httpEngine?.retrofit()?.create(
            AVChatKitService::class.java
        )

    /**
     * 该接口用于音视频会话创建聊天室的操作。
     * @param channels List<String>?
     * @param toId String
     * @param bizNo String?
     * @param extraData String
     * @param systemType String?
     * @param scene String?
     * @return Results<ChatRoom?>?
     */
    suspend fun getAVChatRoom(
        channels: List<String>?,
        toId: String,
        bizNo: String?,
        extraData: String,
        systemType: String?,
        scene : String?
    ): Results<ChatRoom?> {
        // toIds carries the single toId inside an array, so the server receives a list. bizId and
        // appId are read from the config on each call and are null when no config is set.
        val paramsMap = mutableMapOf<String, Any?>(
                "toIds" to arrayOf(toId),
                "bizId" to AVChatKitManager.avChatConfig?.bizId,
                "appId" to AVChatKitManager.avChatConfig?.appId,
                "bizNo" to bizNo,
                "ex" to extraData,
                "channels" to channels,
                "systemType" to systemType,
                "scene" to scene
            )
        // The body is built once before the lambda, so both transports send the same RequestBody.
        // Inside the lambda, getAVChatRoom(body) resolves by argument type to the RequestBody
        // overload below, not back to this method.
        val body = paramsMap.toJson().toRequestBody(JSON)
        return processApiResponse {
            service?.createRoom(body) ?: getAVChatRoom(body)
        }
    }

    /**
     * 该接口用于返回音视频通话参与方帐号的具体信息。
     * @param channels List<String>?
     * @param userIds List<String>?
     * @return Results<OtherAccounts?>?
     */
    suspend fun getOtherAccounts(
        channels: List<String>?,
        userIds: List<String>?
    ): Results<OtherAccounts?> {
        // The Retrofit call gets the lists already JSON-encoded into strings. The ZyHttp fallback
        // gets the raw lists and encodes them itself, and it skips the encoding when a list is
        // null.
        return processApiResponse {
            service?.getOtherAccounts(
                channels.toJson(),
                userIds.toJson(),
                AVChatKitManager.avChatConfig?.bizId,
                AVChatKitManager.avChatConfig?.appId
            ) ?: getZyHttpOtherAccounts(channels, userIds)
        }
    }

    /**
     * 该接口用于查询房间的详细信息。
     * @param roomId Int
     * @return Results<RoomDetail?>
     */
    suspend fun getRoomDetail(
        channel: String,
        roomId: Int
    ): Results<RoomDetail?> {
        // The Retrofit service is tried first, and getZyHttpRoomDetail runs only when the service
        // is null. bizId and appId are read from the config at call time.
        return processApiResponse {
            service?.getRoomDetail(
                channel,
                roomId,
                AVChatKitManager.avChatConfig?.bizId,
                AVChatKitManager.avChatConfig?.appId
            ) ?: getZyHttpRoomDetail(channel, roomId)
        }
    }

    /**
     * 该接口用于获取自身的帐号信息。
     * @param channels List<String>?
     * @return Results<Accounts?>
     */
    suspend fun getSelfAccount(channels: List<String>?): Results<Accounts?> {
        // channels is encoded only when it is non-null, so a null list reaches the service as a
        // null argument.
        return processApiResponse {
            service?.getSelfAccount(
                channels?.toJson(),
                AVChatKitManager.avChatConfig?.bizId,
                AVChatKitManager.avChatConfig?.appId
            ) ?: getZyHttpSelfAccount(channels)
        }
    }

    /**
     * Fallback GET for participant accounts. The continuation must be resumed exactly once.
     * onSuccess wraps the possibly null BaseEntity in a successful Retrofit Response, while onFail
     * throws Errors.NetworkError into the suspended caller.
     */
    suspend fun getZyHttpOtherAccounts(channels: List<String>?, userIds: List<String>?) =
        suspendCoroutine<Response<BaseEntity<OtherAccounts?>>> { it ->
            ZyHttp.GET("api/zy-operation-tcsp/1.0/getOtherAccounts")
                .addParam("channels", channels?.toJson())
                .addParam("userIds", userIds?.toJson())
                .addParam("bizId", AVChatKitManager.avChatConfig?.bizId)
                .addParam("appId", AVChatKitManager.avChatConfig?.appId)
                .request(object : ApiCallback<BaseEntity<OtherAccounts?>>() {
                    override fun onSuccess(data: BaseEntity<OtherAccounts?>?) {
                        it.resume(Response.success(data))
                    }

                    override fun onFail(code: Int, message: String?) {
                        // Both fields become strings. With code 404 and a null message, the error
                        // carries "404" and "null", because toString on a null String? returns the
                        // text null.
                        it.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                    }
                })
        }

    /**
     * roomId is turned into its decimal text before being added as a parameter, so 42 is sent as
     * "42".
     */
    suspend fun getZyHttpRoomDetail(channel: String, roomId: Int) =
        suspendCoroutine<Response<BaseEntity<RoomDetail?>>> { it ->
            ZyHttp.GET("api/zy-operation-tcsp/1.0/getRoomDetail")
                .addParam("channel", channel)
                .addParam("roomId", roomId.toString())
                .addParam("bizId", AVChatKitManager.avChatConfig?.bizId)
                .addParam("appId", AVChatKitManager.avChatConfig?.appId)
                .request(object : ApiCallback<BaseEntity<RoomDetail?>>() {
                    override fun onSuccess(data: BaseEntity<RoomDetail?>?) {
                        it.resume(Response.success(data))
                    }

                    override fun onFail(code: Int, message: String?) {
                        it.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                    }
                })
        }

    /**
     * channels defaults to null, and a null list is added as a null channels parameter.
     */
    suspend fun getZyHttpSelfAccount(channels: List<String>? = null) =
        suspendCoroutine<Response<BaseEntity<Accounts?>>> { it ->
            ZyHttp.GET("api/zy-operation-tcsp/1.0/getSelfAccount")
                .addParam("channels", channels?.toJson())
                .addParam("bizId", AVChatKitManager.avChatConfig?.bizId)
                .addParam("appId", AVChatKitManager.avChatConfig?.appId)
                .request(object : ApiCallback<BaseEntity<Accounts?>>() {
                    override fun onSuccess(data: BaseEntity<Accounts?>?) {
                        it.resume(Response.success(data))
                    }

                    override fun onFail(code: Int, message: String?) {
                        it.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                    }
                })
        }

    /**
     * Reports a quality grade for a channel's room. roomId may be null and goes into the JSON map
     * as it is.
     */
    suspend fun reportDataQuality(
        channel: String,
        roomId: String?,
        qualityGrade: String
    ): Results<Void?> {
        val paramsMap = mutableMapOf<String, Any?>(
                "roomId" to roomId,
                "qualityGrade" to qualityGrade,
                "channel" to channel,
                "bizId" to AVChatKitManager.avChatConfig?.bizId,
                "appId" to AVChatKitManager.avChatConfig?.appId
            )
        val body = paramsMap.toJson().toRequestBody(JSON)
        return processApiResponse {
            // reportDataQuality(body) binds to the RequestBody overload further down, which posts
            // the same body through ZyHttp.
            service?.reportDataQuality(body) ?: reportDataQuality(body)
        }
    }

    /**
     * Sends an error code and an optional message for a channel and room. It follows the same
     * build-body-then-pick-transport order as the other POST calls.
     */
    suspend fun reportException(
        channel: String,
        roomId: String?,
        code: String,
        error: String?
    ): Results<Void?> {
        val paramsMap = mutableMapOf<String, Any?>(
                "roomId" to roomId,
                "channel" to channel,
                "bizId" to AVChatKitManager.avChatConfig?.bizId,
                "appId" to AVChatKitManager.avChatConfig?.appId,
                "code" to code,
                "error" to error
            )
        val body = paramsMap.toJson().toRequestBody(JSON)
        return processApiResponse {
            service?.reportException(body) ?: reportException(body)
        }
    }

    /**
     * Unlike the other POST methods, this one builds the map and body inside the lambda. The
     * ZyHttp fallback receives the map rather than the body and serializes it again itself. os is
     * fixed to "AOS" on both paths.
     */
    suspend fun updateChannelStatus(status: Int, channel: String): Results<Void?> {
        return processApiResponse {
            val paramsMap = mutableMapOf<String, Any?>(
                "channel" to channel,
                "status" to status,
                "os" to "AOS",
                "bizId" to AVChatKitManager.avChatConfig?.bizId,
                "appId" to AVChatKitManager.avChatConfig?.appId
            )
            val body = paramsMap.toJson().toRequestBody(JSON)
            service?.updateChannelStatus(body) ?: updateChannelStatus(paramsMap)
        }
    }

    /**
     * Sends both newRoomId and oldRoomId for a channel. Unlike the other updates, its result
     * carries a Boolean? payload.
     */
    suspend fun updateRoomId(
        channel: String,
        newRoomId: String,
        oldRoomId: String
    ): Results<Boolean?> {
        val paramsMap = mutableMapOf<String, Any?>(
                "channel" to channel,
                "roomId" to newRoomId,
                "oldRoomId" to oldRoomId,
                "bizId" to AVChatKitManager.avChatConfig?.bizId,
                "appId" to AVChatKitManager.avChatConfig?.appId
            )
        val body = paramsMap.toJson().toRequestBody(JSON)
        return processApiResponse {
            service?.updateRoomId(body) ?: updateRoomId(body)
        }
    }

    /**
     * status goes into the JSON as an Int, not as text.
     */
    suspend fun updateRoomStatus(
        channel: String,
        roomId: String,
        status: Int
    ): Results<Void?> {
        val paramsMap = mutableMapOf<String, Any?>(
                "roomId" to roomId,
                "status" to status,
                "channel" to channel,
                "bizId" to AVChatKitManager.avChatConfig?.bizId,
                "appId" to AVChatKitManager.avChatConfig?.appId
            )
        val body = paramsMap.toJson().toRequestBody(JSON)
        return processApiResponse {
            service?.updateRoomStatus(body) ?: updateRoomStatus(body)
        }
    }

    /**
     * paramsMap defaults to null and is serialized here. That is why updateChannelStatus(Int,
     * String) passes it the map instead of a prebuilt body.
     */
    suspend fun updateChannelStatus(paramsMap: Map<String, Any?>? = null) = suspendCoroutine<Response<BaseEntity<Void?>>> {
        val body = paramsMap.toJson().toRequestBody(JSON)
        ZyHttp.POST("api/zy-operation-tcsp/1.0/updateChannelStatus")
            .setRequestBody(body)
            .request(object : ApiCallback<BaseEntity<Void?>>() {
                override fun onSuccess(data: BaseEntity<Void?>?) {
                    it.resume(Response.success(data))
                }

                override fun onFail(code: Int, message: String?) {
                    it.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                }
            })
    }


    /**
     * Each ZyHttp POST wrapper from here on has the same shape. It sets the prebuilt JSON body and
     * bridges the callback to the coroutine, resuming with Response.success on success and with
     * Errors.NetworkError on failure.
     */
    suspend fun reportDataQuality(body: RequestBody) = suspendCoroutine<Response<BaseEntity<Void?>>> { continuation ->
        ZyHttp.POST("api/zy-operation-tcsp/1.0/reportDataQuality")
            .setRequestBody(body)
            .request(object : ApiCallback<BaseEntity<Void?>>() {
                override fun onSuccess(data: BaseEntity<Void?>?) {
                    continuation.resume(Response.success(data))
                }

                override fun onFail(code: Int, message: String?) {
                    continuation.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                }
            })
    }

    /**
     * Typed with Boolean? data, matching the Results<Boolean?> that the public updateRoomId
     * returns through processApiResponse.
     */
    suspend fun updateRoomId(body: RequestBody) = suspendCoroutine<Response<BaseEntity<Boolean?>>> { continuation ->
            ZyHttp.POST("api/zy-operation-tcsp/1.0/updateRoomId")
                .setRequestBody(body)
                .request(object : ApiCallback<BaseEntity<Boolean?>>() {
                    override fun onSuccess(data: BaseEntity<Boolean?>?) {
                        continuation.resume(Response.success(data))
                    }

                    override fun onFail(code: Int, message: String?) {
                        continuation.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                    }
                })
        }

    /**
     * ZyHttp fallback for updateRoomStatus. The RequestBody parameter is what separates it from
     * the public method of the same name.
     */
    suspend fun updateRoomStatus(body: RequestBody) = suspendCoroutine<Response<BaseEntity<Void?>>> { continuation ->
            ZyHttp.POST("api/zy-operation-tcsp/1.0/updateRoomStatus")
                .setRequestBody(body)
                .request(object : ApiCallback<BaseEntity<Void?>>() {
                    override fun onSuccess(data: BaseEntity<Void?>?) {
                        continuation.resume(Response.success(data))
                    }

                    override fun onFail(code: Int, message: String?) {
                        continuation.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                    }
                })
        }

    /**
     * ZyHttp fallback for reportException, posting the JSON body built by the public overload.
     */
    suspend fun reportException(body: RequestBody) = suspendCoroutine<Response<BaseEntity<Void?>>> { continuation ->
            ZyHttp.POST("api/zy-operation-tcsp/1.0/reportException")
                .setRequestBody(body)
                .request(object : ApiCallback<BaseEntity<Void?>>() {
                    override fun onSuccess(data: BaseEntity<Void?>?) {
                        continuation.resume(Response.success(data))
                    }

                    override fun onFail(code: Int, message: String?) {
                        continuation.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                    }
                })
        }

    /**
     * Posts to the createRoom endpoint. It shares its name with the public getAVChatRoom, and the
     * single RequestBody parameter is what selects this version.
     */
    suspend fun getAVChatRoom(body: RequestBody) =
        suspendCoroutine<Response<BaseEntity<ChatRoom?>>> { continuation ->
            ZyHttp.POST("api/zy-operation-tcsp/1.0/createRoom")
                .setRequestBody(body)
                .request(object : ApiCallback<BaseEntity<ChatRoom?>>() {
                    override fun onSuccess(data: BaseEntity<ChatRoom?>?) {
                        continuation.resume(Response.success(data))
                    }

                    override fun onFail(code: Int, message: String?) {
                        continuation.resumeWithException(Errors.NetworkError(code.toString(), message.toString()))
                    }
                })
        }
}
