package com.welletix.sailerxwalkview.event;

/**
 * A security check the pages must hear of (EventBus), e.g. 1024 when the account needs a human check.
 */
public class SailerSecurityEvent {
    private final int code;

    public SailerSecurityEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
