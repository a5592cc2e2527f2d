package com.zenmetix.nim.helper

/**
 * 当前的音视频连接：换上新连接时注册它，旧连接释放
 */
object AvVideoCallManger {
    var avConnection: AVChatConnection? = null
        private set

    fun ChangeAvConnection(connection: AVChatConnection?) {
        val old = avConnection
        if (old === connection) return
        avConnection = null
        old?.onDestory()
        avConnection = connection
        connection?.onCreate()
    }
}
