/*
 * Wraps the profile in myinfo, alongside BaseModel's award message; it reads null when the answer
 * carried no profile.
 */
package com.welletix.model;

/**
 * The gateway's answer to clt-myinfo.
 */
public class PTMyInfoPOJO extends BaseModel {
    private MyInfo myinfo;

    public MyInfo getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(MyInfo myinfo) {
        this.myinfo = myinfo;
    }
}
