/*
 * One success path with nullable data, one failure path with code.
 */
package com.welletix.avchatkit.module

/**
 * AVChatController的操作结果
 */
abstract class AVChatControllerCallback<T> {
    abstract fun onSuccess(data: T?)

    abstract fun onFailed(code: Int, errorMsg: String?)
}
