/*
 * Session bean with getters and setters, handed on unchanged by AppWorkUtil.bindChangeMobile.
 */
package com.welletix.app_model_library;

import com.welletix.model.BaseModel;

/**
 * The answer to a change of mobile number: the new session.
 */
public class ChangeMobilePOJO extends BaseModel {
    /**
     * Primitive uid reads 0 when the answer omits it; both token strings stay null.
     */
    private long uid;
    private String token;
    private String newToken;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNewToken() {
        return newToken;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }
}
