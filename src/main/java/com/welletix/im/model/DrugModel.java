/*
 * Read-only Serializable holder of a drug's SKU id, two separate name fields, specification and
 * main image. It has no setters, so its values come only from something that fills private fields,
 * such as deserialization.
 */
package com.welletix.im.model;

import java.io.Serializable;

/**
 * A drug picked for a drug guide.
 */
public class DrugModel implements Serializable {
    private long skuId;
    private String drugName;
    private String name;
    private String specification;
    private String mainImg;

    public long getSkuId() {
        return skuId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getName() {
        return name;
    }

    public String getSpecification() {
        return specification;
    }

    public String getMainImg() {
        return mainImg;
    }
}
