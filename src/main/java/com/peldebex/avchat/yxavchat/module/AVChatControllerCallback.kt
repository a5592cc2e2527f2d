/*
 * Two-outcome result callback; because T is contravariant, a callback for a supertype can serve.
 */
package com.peldebex.avchat.yxavchat.module

/**
 * AVChatController 操作结果回调
 */
abstract class AVChatControllerCallback<in T> {
    abstract fun onSuccess(data: T?)

    abstract fun onFailed(code: Int, errorMsg: String?)
}
