/*
 * Holds one tracking event as a Room row in tab_Log_info, and its nested Builder assembles one.
 * Callers chain the Builder setters, then build() passes the collected values to the constructor.
 * Along the way build() fills in the login flag, the network type and the track time itself. The
 * event reports a fixed status of -1 and the type "buried", and updateStatus leaves the object
 * unchanged, so nothing here tracks status.
 */
package com.welvedex.zytracker.data.bean;

import androidx.room.Entity;

import com.google.gson.annotations.Expose;
import com.welvedex.zytracker.utils.NetworkHelper;
import com.welvedex.zytracker.utils.UUIDUtil;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "tab_Log_info")
public class LogInfo extends LogEvent {

    public String id = UUIDUtil.Companion.createUuid();

    //追踪页面唯一ID
    @Expose
    public String trackId;
    //用户ID
    @Expose
    public String uid;
    //是否登录
    @Expose
    public boolean isLogin;
    //事件类型
    @Expose
    public String actionType;
    //事件名字
    @Expose
    public String eventName;
    //事件开始时间
    @Expose
    public long startTime;
    //事件呆了多长时间
    @Expose
    public long durationTime;
    //当前页面ID
    @Expose
    public String pageId;
    //来源页面ID
    @Expose
    public String referrerId;
    //网络类型
    @Expose
    public String netType;
    //自定义字段
    @Expose
    public String custom;
    //会话id
    @Expose
    public String sessionId;
    //源事件id
    @Expose
    public String sourceEventId;
    //master id
    @Expose
    public String masterId;
    //数据插入（上报）时间戳
    @Expose
    public long trackTime;

    /**
     * Stores each argument as given; isLogin and netType are supplied by the caller here, whereas
     * the Builder works them out for itself.
     */
    public LogInfo(String trackId, String uid, boolean isLogin, String actionType,
                   String eventName, long startTime, long durationTime,
                   String pageId, String referrerId, String netType,
                   String custom, String sessionId, String sourceEventId, String masterId,
                   long trackTime) {
        this.trackId = trackId;
        this.uid = uid;
        this.isLogin = isLogin;
        this.actionType = actionType;
        this.eventName = eventName;
        this.startTime = startTime;
        this.durationTime = durationTime;
        this.pageId = pageId;
        this.referrerId = referrerId;
        this.netType = netType;
        this.custom = custom;
        this.sessionId = sessionId;
        this.sourceEventId = sourceEventId;
        this.masterId = masterId;
        this.trackTime = trackTime;
    }

    @Override
    public int getEventStatus() {
        // Constant: the class holds no status field, so this never reflects a value passed to
        // updateStatus.
        return -1;
    }

    @NotNull
    @Override
    public String getEventType() {
        return "buried";
    }

    @Override
    public void updateStatus(int status) {

    }

    /**
     * Every setter stores one value and returns this, so calls can be chained in any order and
     * repeated, with the last value winning; a field never set reaches build() as null or 0.
     */
    public static class Builder {
        private String trackId;
        private String uid;
        private String utoken;
        private String actionType;
        private String eventName;
        private String sessionId;
        private long startTime;
        private long durationTime;
        private String pageId;
        private String referrerId;
        private String custom;
        private String sourceEventId;
        private String masterId;
        private long trackTime;


        public Builder setTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUToken(String utoken) {
            this.utoken = utoken;
            return this;
        }

        /**
         * 设置事件类型
         */
        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        /**
         * 设置事件名字
         */
        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }


        /**
         * 设置事件持久时间
         */
        public Builder setDurationTime(long durationTime) {
            // durationTime is stored as given; build() does not compute it from startTime or the
            // clock.
            this.durationTime = durationTime;
            return this;
        }

        /**
         * 设置当前页面id
         */
        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        /**
         * 设置来源页面ID
         */
        public Builder setReferrerId(String referrerId) {
            this.referrerId = referrerId;
            return this;
        }

        /**
         * 设置自定义参数
         */
        public Builder setCustom(String custom) {
            this.custom = custom;
            return this;
        }

        /**
         * 设置会话id
         */
        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }


        /**
         * 设置源事件id
         */
        public Builder setSourceEventId(String sourceEventId) {
            this.sourceEventId = sourceEventId;
            return this;
        }

        /**
         * 设置master id
         */
        public Builder setMasterId(String masterId) {
            this.masterId = masterId;
            return this;
        }

        /**
         * 设置事件开始时间
         */
        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Each call makes a new LogInfo from the builder's current values. isLogin is true only
         * when uid is non-null and non-empty: uid "1024" gives true, while null or "" gives false.
         * netType is read from NetworkHelper and trackTime from System.currentTimeMillis() at the
         * moment build() runs, so two builds from the same builder differ in trackTime and id.
         */
        public LogInfo build() {
            return new LogInfo(trackId, uid, uid != null && !uid.isEmpty(),
                    actionType, eventName, startTime, durationTime, pageId, referrerId,
                    NetworkHelper.Companion.getInstance().getNetworkStateCode(),
                    custom, sessionId, sourceEventId, masterId, System.currentTimeMillis()
            );
        }
    }
}
