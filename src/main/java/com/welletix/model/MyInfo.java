/*
 * Serializable holder of the user's profile fields, read and written only through plain accessors.
 * Unset string fields read null, while sex and modified read 0.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * The user's own profile.
 */
public class MyInfo implements Serializable {
    private String name;
    private String nickname;
    private String avatar;
    private String mobile;
    /**
     * A numeric code that this class does not interpret; it reads 0 when unset.
     */
    private int sex;
    private long modified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
