package com.welletix.jkysnetwork.model;

/**
 * Network set-up: the raw resource of the certificate pinned for "pre" builds.
 */
public class InitNetworkModel {
    private int cerRaw;

    public int getCerRaw() {
        return cerRaw;
    }

    public void setCerRaw(int cerRaw) {
        this.cerRaw = cerRaw;
    }
}
