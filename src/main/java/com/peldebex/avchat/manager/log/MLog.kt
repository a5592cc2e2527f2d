/*
 * Debug logger that writes to Logcat only when the kit config's debugState is true.
 */
package com.peldebex.avchat.manager.log

import android.util.Log
import com.peldebex.avchat.manager.AVChatKitManager

object MLog {

    //消息日志的Tag
    private const val Tag = "AVChatKit"
    /**
     * Read once, on first use of MLog; a null config keeps logging off.
     */
    private val debug = AVChatKitManager.avChatConfig?.debugState ?: false
    fun d(objMsg: Any) {
        d(Tag, objMsg)
    }

    fun d(tag: String?, objMsg: Any) {
        if (debug) {
            Log.d(tag, objMsg.toString())
        }
    }

}
