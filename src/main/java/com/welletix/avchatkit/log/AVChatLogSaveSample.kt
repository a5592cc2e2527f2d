/*
 * Implements every callback with an empty body. Because the class is open, a subclass overrides
 * only the callbacks it needs, and the inherited default for hangupTime's callId still applies.
 */
package com.welletix.avchatkit.log

/**
 * 默认空实现
 */
open class AVChatLogSaveSample : AVChatLogSaveInterface {

    override fun errUpload(extraData: String?, err: String?, callId: Long?) {

    }

    override fun hangupTime(extraData: String?, account: String?, videoTime: Long?, callId: Long?) {

    }

    override fun acceptTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) {

    }

    override fun callTime(extraData: String?, sendAccount: String?, receiveAccount: String?, callId: Long?) {

    }

    override fun onEvent(event: Map<String, Any?>) {

    }
}
