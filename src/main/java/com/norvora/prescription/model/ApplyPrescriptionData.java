/*
 * Holds what a patient submits when applying for a prescription: identity and contact details,
 * symptoms and illness, the chosen doctor, the consultation type, and attachment references. Each
 * field is a plain getter and setter pair with no checks, and Serializable lets the whole object
 * travel in an Intent or Bundle.
 */
package com.norvora.prescription.model;

import java.io.Serializable;

/**
 * 申请开方（问诊）时患者提交的资料，H5 以 JSON 传入
 */
public class ApplyPrescriptionData implements Serializable {
    private String name;
    /**
     * Age and gender are strings, kept exactly as sent, with no parsing or range check.
     */
    private String age;
    private String gender;
    private String symptom;
    private String illness;
    private String phoneNumber;
    /**
     * The ID number is text, so leading zeros and letters are kept.
     */
    private String idNo;
    private String prescriptionDetails;
    /**
     * A primitive long, so it reads as 0 when never set; nothing here checks its values.
     */
    private long platformCheck;
    //咨询类型:1.图文;2.图片+视频
    private int advisoryType;
    /**
     * The doctor id is a primitive, so a missing id reads as 0 rather than null.
     */
    private long doctorId;
    private String idCardKey;
    private String imagePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getIllness() {
        return illness;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getPrescriptionDetails() {
        return prescriptionDetails;
    }

    public void setPrescriptionDetails(String prescriptionDetails) {
        this.prescriptionDetails = prescriptionDetails;
    }

    public long getPlatformCheck() {
        return platformCheck;
    }

    public void setPlatformCheck(long platformCheck) {
        this.platformCheck = platformCheck;
    }

    public int getAdvisoryType() {
        return advisoryType;
    }

    public void setAdvisoryType(int advisoryType) {
        this.advisoryType = advisoryType;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public String getIdCardKey() {
        return idCardKey;
    }

    public void setIdCardKey(String idCardKey) {
        this.idCardKey = idCardKey;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
