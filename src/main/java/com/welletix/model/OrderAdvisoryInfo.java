/*
 * Consultation order whose three flags, finishUserInfo, pay and consult, getStateCode folds into
 * one of the three state constants. The price and original coin amounts can also be turned into
 * display strings that drop a trailing ".0" and return empty for zero or less.
 */
package com.welletix.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 订单问诊信息实体对象
 */
public class OrderAdvisoryInfo extends BaseModel {

    public static final int CONSULTING = 1;//	咨询中
    public static final int NEEDPAY = 2;//	待付款
    public static final int NEEDFILL_INFO = 3;//	待填写资料

    /**
     * Gson fills price from either the "price" key or the "coin" key.
     */
    @SerializedName(value = "price", alternate = { "coin" })
    private float price;

    private boolean finishUserInfo;

    private boolean pay;

    private boolean consult;

    private long id;

    private long startTime;

    private long endTime;

    private long patientId;

    private long doctorId;

    private float originalCoin;

    private boolean talking;

    private boolean noRepeat;

    public boolean isNoRepeat() {
        return noRepeat;
    }

    public void setNoRepeat(boolean noRepeat) {
        this.noRepeat = noRepeat;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public float getOriginalCoin() {
        return originalCoin;
    }

    public void setOriginalCoin(float originalCoin) {
        this.originalCoin = originalCoin;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public boolean isConsult() {
        return consult;
    }

    public void setConsult(boolean consult) {
        this.consult = consult;
    }

    public boolean isFinishUserInfo() {
        return this.finishUserInfo;
    }

    public void setFinishUserInfo(boolean finishUserInfo) {
        this.finishUserInfo = finishUserInfo;
    }

    /**
     * 获取当前咨询费用
     * 
     * @return
     */
    public float getPrice() {
        return price;
    }
    public String getpriceString(){
        if(price <= 0)
        {
            return "";
        }
        // Float text is trimmed, so 30.0f gives "30" and 29.5f stays "29.5". Values of 10^7 or
        // more print in exponent form, such as "1.0E7", which the pattern leaves as it is.
        return (price + "").replaceAll("\\.0$", "");
    }
    public String getOriginPriceStreing(){
        if(originalCoin <= 0)
        {
            return "";
        }
        // Same trimming as the price string: 12.0f gives "12", and 0 or a negative value gives "".
        return (originalCoin + "").replaceAll("\\.0$", "");
    }
    public void setPrice(float price) {
        this.price = price;
    }



    public int getStateCode() {
        // CONSULTING needs all three flags. Otherwise missing user info wins: finishUserInfo false
        // gives NEEDFILL_INFO whatever pay is, and finishUserInfo true with pay true but consult
        // false still gives NEEDPAY.
        if (consult && finishUserInfo && pay) {
            return CONSULTING;
        } else {
            if (!finishUserInfo) {
                return NEEDFILL_INFO;
            } else {
                return NEEDPAY;
            }
        }
    }

    public boolean isCanConsult() {
        // The pay flag is ignored here, so an unpaid order with consult and finishUserInfo both
        // set still returns true.
        if (consult && finishUserInfo) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isConsulting()
    {
        // Reads only the talking flag, separately from the CONSULTING state that getStateCode
        // derives.
        return isTalking();
    }

}
