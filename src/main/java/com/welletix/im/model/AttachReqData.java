package com.welletix.im.model;

import java.io.Serializable;

/**
 * Describes a file to attach: its name and who uploads it.
 */
public class AttachReqData implements Serializable {
    private String fileName;
    private String userToken;
    private String userName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
