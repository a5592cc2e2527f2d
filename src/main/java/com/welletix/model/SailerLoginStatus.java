package com.welletix.model;

/**
 * Immutable pair of a detail message and a status code. Status is meant to hold one of the four
 * constants from 10000 to 10003, but the constructor accepts any int.
 */
public class SailerLoginStatus {

    private String detailMsg;
    private int status;

    public static final int Login = 10000;//表示登陆成功
    public static final int LoginOut = 10001;
    public static final int LoginFail = 10002;
    public static final int LoginNeed = 10003;

    public SailerLoginStatus(String msg, int status){
        this.detailMsg = msg;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getDetailMsg() {
        return detailMsg;
    }
}
