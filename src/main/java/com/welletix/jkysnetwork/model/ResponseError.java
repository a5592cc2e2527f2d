package com.welletix.jkysnetwork.model;

import java.io.Serializable;

/**
 * The error of a gateway answer. The code arrives as a number or a numeric string.
 */
public class ResponseError implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = Integer.parseInt(code);
    }
}
