package com.ixrelor.area_patient.entity;

import java.io.Serializable;

/**
 * Where a tap leads: a page type and its URL.
 */
public class RedirectData implements Serializable {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
