/*
 * Keeps one eager, process-wide session holder. Its plain fields have no synchronization and start
 * as uid 0 with empty tokens until they are set.
 */
package com.welletix.user_info_library;

/**
 * The session in memory: user id and tokens.
 */
public class UserLoginInfoManage {
    private static final UserLoginInfoManage INSTANCE = new UserLoginInfoManage();
    private long uid;
    private String token = "";
    /**
     * Held next to token so that both the previous and the current token can be read.
     */
    private String oldToken = "";

    public static UserLoginInfoManage getInstance() {
        return INSTANCE;
    }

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

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }
}
