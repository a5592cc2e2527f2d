package com.welletix.im.model.event;

/**
 * Asks the host to open an H5 page (url relative to the H5 path).
 */
public class H5JumpEvent {
    private String url;

    public H5JumpEvent(String url) {
        this.url = url;
    }
}
