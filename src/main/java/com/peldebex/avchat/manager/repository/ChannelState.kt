package com.peldebex.avchat.manager.repository

/**
 * A channel's state as the call server keeps it; state is sent as status to updateChannelStatus.
 */
enum class ChannelState(val state: Int) {
    ONLINE(1),
    OFFLINE(2),
    BUSY(3)
}
