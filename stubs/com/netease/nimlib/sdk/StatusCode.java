// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
// The online states this stand-in moves through, with the SDK's values.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1),
    LOGINING(4),
    LOGINED(6),
    PWD_ERROR(11);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The SDK does not log in again by itself from these states. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
