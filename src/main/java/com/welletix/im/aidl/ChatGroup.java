/*
 * Conversation record used three ways. Gson maps the @Expose fields when its conversion honours
 * that annotation. The LitePal DataSupport base lets instances be saved and queried as rows.
 * Serializable lets them be passed whole in Intents or Bundles. Most fields have plain getters and
 * setters, and a few have getters only.
 */
package com.welletix.im.aidl;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A conversation (session) as the IM server sends it inside each message and as the session list
 * stores it. type: -1 system messages, 3 service session, 4 mass-message assistant, 5 special
 * doctor group, other values a doctor/patient consultation. The type parameter is the callers'
 * (IIMService names ChatGroup&lt;Any&gt;); no field depends on it.
 */
public class ChatGroup<T> extends DataSupport implements Serializable {

    /**
     * Primitive ids, counts and time read 0 when the source omits them.
     */
    @Expose
    private long groupId;
    @Expose
    private int type;
    @Expose
    private int unread;
    @Expose
    private long patientId;
    @Expose
    private long doctorId;
    /**
     * Boxed Long, unlike the other ids, so an absent value stays null instead of 0; unboxing it
     * needs a null check first.
     */
    @Expose
    private Long proxyDoctorId;
    @Expose
    private long serviceId;
    @Expose
    private String doctorName;
    @Expose
    private String doctorAvatar;
    @Expose
    private String patientName;
    @Expose
    private String patientAvatar;
    @Expose
    private String groupTitle;
    @Expose
    private String groupName;
    @Expose
    private String content;
    @Expose
    private long time;
    private long loginUid;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    /**
     * proxyDoctorId, serviceId, groupTitle and groupName have no setters, so only reflective
     * filling such as Gson parsing or a database load sets them.
     */
    public Long getProxyDoctorId() {
        return proxyDoctorId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientAvatar() {
        return patientAvatar;
    }

    public void setPatientAvatar(String patientAvatar) {
        this.patientAvatar = patientAvatar;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }
}
