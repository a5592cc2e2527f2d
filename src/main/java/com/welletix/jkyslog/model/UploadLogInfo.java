/*
 * A plain holder for the header of a log upload. It has the same app, device and user fields as
 * LogInfo, without connectionState and the feature data. There is no logic: each field has a
 * getter and a setter. Unset strings stay null, and uid stays 0.
 */
package com.welletix.jkyslog.model;

/**
 * The header of a log upload: who sent it, from which app and device.
 */
public class UploadLogInfo {
    private String appid;
    private String appver;
    private String model;
    private String osver;
    private String platform;
    private String sn;
    private String source;
    /**
     * uid is a primitive long, so an unset uid reads as 0, not null.
     */
    private long uid;
    private String uuid;
    private String devType;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsver() {
        return osver;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }
}
