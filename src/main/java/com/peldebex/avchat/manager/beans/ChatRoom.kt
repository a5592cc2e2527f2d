/*
 * Links a sender id and bizNo to recipient ids and an optional RoomDTO list.
 */
package com.peldebex.avchat.manager.beans

data class ChatRoom(
    val bizNo: String,
    val fromId: Long,
    val roomDTOs: List<RoomDTO>?,
    val toIds: List<Long>
)
