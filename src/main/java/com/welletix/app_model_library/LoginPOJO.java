/*
 * Session bean holding a uid, two token strings, an IM token and a nested UserInfo.
 * AppWorkUtil.bindUserInfo passes it on whole.
 */
package com.welletix.app_model_library;

import com.welletix.model.BaseModel;

/**
 * The answer to a login: the session (uid, tokens), the IM token and the user.
 */
public class LoginPOJO extends BaseModel {
    /**
     * Primitive uid reads 0 when the answer omits it; the strings and userInfo stay null.
     */
    private long uid;
    private String token;
    private String newToken;
    private String yxToken;
    private UserInfo userInfo;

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

    public String getYxToken() {
        return yxToken;
    }

    public void setYxToken(String yxToken) {
        this.yxToken = yxToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Nested user record with getters only, so only reflective filling sets its fields. Being
     * Serializable, it can go into a Bundle on its own.
     */
    public static class UserInfo implements java.io.Serializable {
        private long userId;
        private String name;
        private String mobile;

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
