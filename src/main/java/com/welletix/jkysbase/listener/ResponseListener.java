package com.welletix.jkysbase.listener;

/**
 * Typed callback. Success carries the parsed data; failure carries the Throwable that ended the
 * request instead of a payload.
 */
public interface ResponseListener<T> {

    /**
     * 成功的回调
     * 
     * @param data
     *            回调的实体对象
     * @param msg
     *            返回的提示信息
     * @param code
     *            返回的代码
     */
    public void successResult(final T data, String msg, int code);

    /**
     * 失败的回调
     * 
     * @param data
     *            失败时的异常
     * @param msg
     *            返回的错误提示信息
     * @param code
     *            返回的错误代码
     */
    public void errorResult(final Throwable data, String msg, int code);
}
