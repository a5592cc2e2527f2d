/*
 * Wraps a single integer status; data class gives equality and copying.
 */
package com.peldebex.avchat.manager.beans

data class RoomDetail(
    val status: Int
)
