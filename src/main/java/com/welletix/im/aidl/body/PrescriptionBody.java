/*
 * Prescription body with getters only, so only reflective parsing fills it.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PrescriptionBody extends BaseBody {
    @Expose
    private long medId;
    @Expose
    private String illness;
    @Expose
    private String doctorName;
    @Expose
    private String auditorName;
    @Expose
    private long orderTime;
    /**
     * Null when the source omits it. The getter returns this same list, not a copy.
     */
    @Expose
    private List<DrugDetail> detailModelList;

    public long getMedId() {
        return medId;
    }

    public String getIllness() {
        return illness;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public List<DrugDetail> getDetailModelList() {
        return detailModelList;
    }
}
