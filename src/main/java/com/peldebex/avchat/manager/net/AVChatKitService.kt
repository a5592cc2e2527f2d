/*
 * Retrofit suspend API for the kit's room and account endpoints. POST calls take a prebuilt
 * RequestBody and GET calls pass query parameters. Every call returns the raw Response wrapping a
 * BaseEntity envelope, so callers can check the HTTP status and the ok flag separately.
 */
package com.peldebex.avchat.manager.net

import com.peldebex.avchat.manager.beans.Accounts
import com.peldebex.avchat.manager.beans.ChatRoom
import com.peldebex.avchat.manager.beans.OtherAccounts
import com.peldebex.avchat.manager.beans.RoomDetail
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface AVChatKitService {

    @POST(CREATE_ROOM)
    suspend fun createRoom(@Body body: RequestBody): Response<BaseEntity<ChatRoom?>>

    /**
     * bizId and appId default to null, and Retrofit leaves out null query parameters, so both are
     * optional in the request.
     */
    @GET(GET_OTHER_ACCOUNTS)
    suspend fun getOtherAccounts(
        @Query("channels") channels: String?,
        @Query("userIds") userIds: String?,
        @Query("bizId") bizId: String? = null,
        @Query("appId") appId: String? = null
    ): Response<BaseEntity<OtherAccounts?>>

    @GET(GET_SELF_ACCOUNT)
    suspend fun getSelfAccount(
        @Query("channels") channels: String?,
        @Query("bizId") bizId: String? = null,
        @Query("appId") appId: String? = null
    ): Response<BaseEntity<Accounts?>>

    /**
     * Query names differ from parameter names: channels is sent as channel, and userIds is sent as
     * the integer roomId.
     */
    @GET(GET_ROOM_DETAIL)
    suspend fun getRoomDetail(
        @Query("channel") channels: String?,
        @Query("roomId") userIds: Int?,
        @Query("bizId") bizId: String? = null,
        @Query("appId") appId: String? = null
    ): Response<BaseEntity<RoomDetail?>>

    @POST(UPDATE_ROOMID)
    suspend fun updateRoomId(@Body body: RequestBody): Response<BaseEntity<Boolean?>>


    @POST(UPDATE_ROOM_STATUS)
    suspend fun updateRoomStatus(@Body body: RequestBody): Response<BaseEntity<Void?>>

    @POST(REPORT_EXCEPTION)
    suspend fun reportException(@Body body: RequestBody): Response<BaseEntity<Void?>>

    @POST(REPORT_DATA_QUALITY)
    suspend fun reportDataQuality(@Body body: RequestBody): Response<BaseEntity<Void?>>

    @POST(UPDATE_CHANNEL_STATUS)
    suspend fun updateChannelStatus(@Body body: RequestBody): Response<BaseEntity<Void?>>

}
