/*
 * Declares the callbacks a call screen receives as the call changes state. Only
 * avChatHandleCallControl has defaults, so callers may omit the camera state and remote id.
 */
package com.peldebex.avchat.manager.utils

interface OnStateChangeListener {
    fun unbindService()

    fun avChatUserJoined(joinAccount: String?)

    fun callEstablished(time: Long?)

    fun avChatFinishActivity()

    fun avChatHandleCallControl(
        cameraState: Boolean? = false,
        remoteId: String? = null
    )
}
