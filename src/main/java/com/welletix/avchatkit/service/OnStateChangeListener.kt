/*
 * Callback contract for call events: establishment time, camera control changes, activity finish
 * requests and joined users.
 */
package com.welletix.avchatkit.service

interface OnStateChangeListener {


    fun callEstablished(time: Long?)
    fun avChatHandleCallControl(cameraState: Boolean? = false,remoteId : String? = null) // remoteId == null ，自己的控制，不等于null标识 对方控制状态，cameraState为true时：摄像头开启，false时摄像头关闭
    fun avChatFinishActivity()
    fun avChatUserJoined(joinAccount :String?)

}
