/*
 * Room lifecycle states, each carrying an integer value.
 */
package com.peldebex.avchat.manager.log

enum class RoomState(val value: Int) {
    INIT(1),
    CALLING(2),
    END(3),
    ERROR_END(4)
}
