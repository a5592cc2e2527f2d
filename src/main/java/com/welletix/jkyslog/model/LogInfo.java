/*
 * A LitePal row for one log event: header fields about the app, device and user, plus the event's
 * feature map. The map itself is not a column. setFeature turns it into JSON in featureStr, and
 * featureStr is what gets saved. A row loaded back from the database has featureStr, but
 * getFeature returns null, since nothing here parses the JSON back.
 */
package com.welletix.jkyslog.model;

import com.welletix.jkysbase.GsonUtil;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import java.util.HashMap;

/**
 * One log record kept in LitePal until it is uploaded, with the header it was made under.
 */
public class LogInfo extends DataSupport {
    /**
     * The header fields match UploadLogInfo's. In this code base, HeaderUtil fills them before the
     * row is inserted.
     */
    private String appid;
    private String appver;
    private String model;
    private String osver;
    private String platform;
    private String sn;
    private String source;
    private long uid;
    private String uuid;
    private String devType;
    private int connectionState;
    private String featureStr;
    /**
     * Ignored as a column, so LitePal does not try to map a HashMap. Its content is kept in
     * featureStr.
     */
    @Column(ignore = true)
    private HashMap<String, Object> feature;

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

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public String getFeatureStr() {
        return featureStr;
    }

    /**
     * Set only through setFeature on this object. It is null on rows read back from LitePal.
     */
    public HashMap<String, Object> getFeature() {
        return feature;
    }

    /** The feature map is stored as its JSON text. */
    public void setFeature(HashMap<String, Object> feature) {
        this.feature = feature;
        // The JSON is made once, at set time. Later changes to the same map do not reach
        // featureStr unless setFeature is called again.
        this.featureStr = feature == null ? null : GsonUtil.getCommonGson().toJson(feature);
    }
}
