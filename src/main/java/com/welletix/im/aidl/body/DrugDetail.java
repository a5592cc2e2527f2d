/*
 * Serializable record of one drug, filled through its @Expose fields and carried inside message
 * bodies.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One drug of a DrugGuide or Prescription message.
 */
public class DrugDetail implements Serializable {
    /**
     * Reads 0 when the source omits it; the strings stay null.
     */
    @Expose
    private long skuId;
    /**
     * drugName and name are separate fields, and neither falls back to the other.
     */
    @Expose
    private String drugName;
    @Expose
    private String name;
    @Expose
    private String specification;
    @Expose
    private String mainImg;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }
}
