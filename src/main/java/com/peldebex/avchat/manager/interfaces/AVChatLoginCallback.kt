package com.peldebex.avchat.manager.interfaces

/**
 * onFailed carries an error code; onException covers thrown errors and may receive null.
 */
interface AVChatLoginCallback {

    /**
     * 登录成功
     */
    fun onSuccess()

    /**
     * 登录失败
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
