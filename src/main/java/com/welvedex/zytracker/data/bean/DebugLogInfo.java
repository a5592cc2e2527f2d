/*
 * Holds one tracking event as a Room row in tab_debug_log_info, carrying the same event fields as
 * LogInfo plus the request token utoken. The constructor copies each argument into its field
 * unchanged, with no defaults or checks. The @Expose fields are what Gson writes when it is set to
 * skip unexposed fields. Unlike the other two event classes, it keeps a status in memory:
 * updateStatus writes it and getEventStatus reads it back.
 */
package com.welvedex.zytracker.data.bean;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.Expose;
import com.welvedex.zytracker.utils.UUIDUtil;

@Entity(tableName = "tab_debug_log_info")
public class DebugLogInfo extends LogEvent {
    public String id = UUIDUtil.Companion.createUuid();

    //追踪页面唯一ID
    @Expose
    public String trackId;
    //用户ID
    @Expose
    public String uid;
    //请求token
    @Expose
    public String utoken;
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
    @Ignore
    public int status; //缓存状态

    public DebugLogInfo(String trackId, String uid, String utoken, boolean isLogin, String actionType,
                        String eventName, long startTime, long durationTime,
                        String pageId, String referrerId, String netType, String custom,
                        String sessionId, String sourceEventId, String masterId, long trackTime) {
        this.trackId = trackId;
        this.uid = uid;
        this.utoken = utoken;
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
        return status;
    }

    @Override
    public String getEventType() {
        // Fixed answer that does not depend on actionType or eventName; LogInfo and TrackerInfo
        // return the same string.
        return "buried";
    }

    @Override
    public void updateStatus(int newStatus) {
        this.status = newStatus;
    }
}
