package com.welletix.jkysnetwork.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The gateway's answer holding a list: a result list, or an error. It is ok when there is no error.
 */
public class ListResponseResult<T> implements Serializable {
    private ArrayList<T> result;
    private ResponseError error;

    public boolean isOk() {
        return error == null;
    }

    public ArrayList<T> getResult() {
        return result;
    }

    public ResponseError getError() {
        return error;
    }
}
