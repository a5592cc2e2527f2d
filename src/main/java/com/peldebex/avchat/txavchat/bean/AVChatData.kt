/*
 * Carries one call invitation's IDs, invitee list, extension strings and room number as a
 * Parcelable.
 */
package com.peldebex.avchat.txavchat.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AVChatData(
    val inviteID: String?, //邀请ID
    val inviter: String?,   //邀请人ID
    val groupID: String?,
    val inviteeList: MutableList<String>?,//邀请人列表ID
    val data: String?, //自定义扩展消息字段
    val extraData: String?,//自定义扩展消息字段（头像、昵称等信息）
    val roomId: Int?,//自定义扩展消息字段（房间号ID）
) : Parcelable {

}
