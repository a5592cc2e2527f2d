/*
 * Chat participant record that is both a LitePal row, through DataSupport, and a Serializable
 * value whose fields are Gson-exposed. uid, nickname and avatar have getters and setters, signUrl
 * has only a getter, and modified has only a setter.
 */
package com.welletix.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A chat participant as the user-info query returns it, cached in the UserInfo table.
 */
public class UserInfo extends DataSupport implements Serializable {
    @Expose
    private long uid;
    @Expose
    private String nickName;
    @Expose
    private String avatar;
    @Expose
    private String signUrl;
    /**
     * Write-only in this class: it is saved with the row but no getter reads it back.
     */
    @Expose
    private long modified;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
