/*
 * Response model that PTApiManager uses for both getLeisureDoctorsByQuery and getLeisureDoctors,
 * adding to ActionBase a doctor assignment record: ids, status, type, doctorRegion, yxToken, three
 * timestamps and an error code. Each field is a plain value with a getter and a setter and no
 * checks, so primitive fields read 0 and Strings read null until something sets them.
 */
package com.norvora.prescription.model;

import com.welletix.model.ActionBase;

public class LeisureResult extends ActionBase {

    /**
     * receivedStatus : 1
     * id : 1
     * doctorRegion : string
     * type : 0
     * yxToken : string
     * receivedStatusModifyTime : 0
     * modifyTime : 0
     * doctorId : 0
     * createTime : 0
     */

    private int receivedStatus;
    private long id;
    /**
     * doctorRegion and yxToken are the only reference fields, so they are the only ones a caller
     * has to null-check.
     */
    private String doctorRegion;
    private int type;
    private String yxToken;
    /**
     * The three time fields are kept as raw long values; this class applies no unit or time zone
     * conversion.
     */
    private long receivedStatusModifyTime;
    private long modifyTime;
    private long doctorId;
    private long createTime;
    /**
     * 根据患者选择的购药渠道，获取不到医生的错误码
     */
    private int findDepartmentDoctorErrorCode;

    public int getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(int receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDoctorRegion() {
        return doctorRegion;
    }

    public void setDoctorRegion(String doctorRegion) {
        this.doctorRegion = doctorRegion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getYxToken() {
        return yxToken;
    }

    public void setYxToken(String yxToken) {
        this.yxToken = yxToken;
    }

    public long getReceivedStatusModifyTime() {
        return receivedStatusModifyTime;
    }

    public void setReceivedStatusModifyTime(long receivedStatusModifyTime) {
        this.receivedStatusModifyTime = receivedStatusModifyTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Same key name that PTApiManager.applyPrescription uses when it puts its int code argument
     * into the request body.
     */
    public int getFindDepartmentDoctorErrorCode() {
        return findDepartmentDoctorErrorCode;
    }

    public void setFindDepartmentDoctorErrorCode(int findDepartmentDoctorErrorCode) {
        this.findDepartmentDoctorErrorCode = findDepartmentDoctorErrorCode;
    }

    @Override
    public String toString() {
        // Lists every field except findDepartmentDoctorErrorCode, so logging this object does not
        // show that code; String fields are quoted, and a null prints as null.
        return "LeisureResult{" +
                "receivedStatus=" + receivedStatus +
                ", id=" + id +
                ", doctorRegion='" + doctorRegion + '\'' +
                ", type=" + type +
                ", yxToken='" + yxToken + '\'' +
                ", receivedStatusModifyTime=" + receivedStatusModifyTime +
                ", modifyTime=" + modifyTime +
                ", doctorId=" + doctorId +
                ", createTime=" + createTime +
                '}';
    }
}
