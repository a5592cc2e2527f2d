/*
 * Gson-mapped response envelope with action, code and message. The code may arrive as a string or
 * a number, and getCode turns it into an int that isLogout and isResultSuccess both build on.
 */
package com.welletix.model;

import com.google.gson.annotations.Expose;

/**
 * @description 通用返回拥有action，code，message
 */
public class ActionBase extends BaseModel {

    private static final long serialVersionUID = 1L;

    @Expose
    private String action;

    @Expose
    private Object code;

    @Expose
    private String message;

    /**
     * 标识整个body部分是否解析成功，不参与Gson的序列化和反序列化
     */
    @Expose(serialize = false, deserialize = false)
    private boolean isOk = true;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    /**
     * code为String时，返回code，否则返回空串
     * 
     * @return
     */
    public String getCodeStr() {
        return code != null && code instanceof String ? code.toString() : "";
    }

    /**
     * 将code解析为整数，解析失败时返回3000
     * 
     * @return
     */
    public int getCode() {
        // The code is parsed through Float, so "2000" and "2000.0" both give 2000, while a value
        // such as "abc" falls into the catch and gives 3000.
        if (code != null) {
            int msgCode;

            try {
                float e = Float.parseFloat(code.toString());
                msgCode = (int) e;
            } catch (Exception ex) {
                msgCode = 3000;
            }
            return msgCode;
        }

        // code为空时，根据isOk返回成功或系统错误
        return isOk() ? 2000 : 3000;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isLogout() {
        if (getCode() == 0) {
            return false;
        } else {
            // Integer division maps every code from 4000 to 4999 to 4, so 4001 counts as logout;
            // -4000 gives -4 and does not.
            return getCode() / 1000 == 4;
        }
    }

    public boolean isResultSuccess() {
        // Only a parsed code of 0 reaches the isOk fallback, because a null code already becomes
        // 2000 or 3000 in getCode.
        if (getCode() != 0) {
            return getCode() == 2000;
        }
        return isOk;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
