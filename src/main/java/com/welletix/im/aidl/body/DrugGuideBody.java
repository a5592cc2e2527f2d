/*
 * Message body extending BaseBody that pairs a medId with a list of DrugDetail items, both marked
 * @Expose for Gson.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DrugGuideBody extends BaseBody {
    @Expose
    private List<DrugDetail> items;
    /**
     * As a primitive long, medId is 0 until set.
     */
    @Expose
    private long medId;

    public long getMedId() {
        return medId;
    }

    public void setMedId(long medId) {
        this.medId = medId;
    }

    public List<DrugDetail> getItems() {
        return items;
    }

    public void setItems(List<DrugDetail> items) {
        this.items = items;
    }

}
