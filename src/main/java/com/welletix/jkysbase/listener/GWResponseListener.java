package com.welletix.jkysbase.listener;

import java.io.Serializable;

/**
 * Gateway callback pair. The RESULT_* constants name outcome codes 0, 1 and 2 for code. errorType
 * carries a finer cause alongside code.
 */
public interface GWResponseListener {

    /**
     * 当前无网络
     */
    public static final int RESULT_NOT_NETWORK_CODE = 2;

    /**
     * 其他异常
     */
    public static final int RESULT_OTHER_ERROR_CODE = 1;

    /**
     * 成功
     */
    public static final int RESULT_SUCCESS_CODE = 0;

    /**
     * 成功的回调
     * 
     * @param data
     *            回调的实体对象
     * @param msg
     *            返回的提示信息
     * @param code
     *            返回的代码
     * @param errorType
     *            错误的具体类型
     */
    public void successResult(Serializable data, String msg, int code, int errorType);

    /**
     * 失败的回调
     * 
     * @param data
     *            回调的实体对象
     * @param msg
     *            返回的错误提示信息
     * @param code
     *            返回的错误代码
     * @param errorType
     *            错误的具体类型
     */
    public void errorResult(Serializable data, String msg, int code, int errorType);

}
