package com.welletix.network.exec;

/**
 * A request that failed before the gateway answered, e.g. with no network.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
