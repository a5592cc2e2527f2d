package com.welletix.jkysnetwork.model;

import java.io.Serializable;

/**
 * The gateway's answer: a result, or an error. It is ok when there is no error.
 */
public class ResponseResult<T> implements Serializable {
    private T result;
    private ResponseError error;

    public boolean isOk() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ResponseError getError() {
        return error;
    }
}
