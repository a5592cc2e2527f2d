package com.peldebex.avchat.manager.interfaces

/**
 * T is the success payload; with Void, as in IAVChat, onSuccess only ever receives null.
 */
interface AVChatPhoneStateCallback<T> {

    /**
     * 成功
     */
    fun onSuccess(t: T?)

    /**
     * 失败
     *
     * @param code 错误码
     */
    fun onFailed(code: Int)

    /**
     * 接口调用异常
     *
     * @param exception 错误内容
     */
    fun onException(exception: Throwable?)

}
