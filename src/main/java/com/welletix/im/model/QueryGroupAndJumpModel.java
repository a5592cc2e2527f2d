/*
 * Holder that carries an Android Intent together with a long target id and two boxed Long ids.
 */
package com.welletix.im.model;

import android.content.Intent;

import java.io.Serializable;

public class QueryGroupAndJumpModel implements Serializable {

    private Intent intent;
    private long to;
    /**
     * proxyDoctorId and imGroupId are boxed, so null means unset, while to is a primitive that
     * defaults to 0.
     */
    private Long proxyDoctorId;
    private Long imGroupId;


    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public Long getProxyDoctorId() {
        return proxyDoctorId;
    }

    public void setProxyDoctorId(Long proxyDoctorId) {
        this.proxyDoctorId = proxyDoctorId;
    }

    public Long getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(Long imGroupId) {
        this.imGroupId = imGroupId;
    }
}
