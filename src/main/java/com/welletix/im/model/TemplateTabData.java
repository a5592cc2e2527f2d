package com.welletix.im.model;

import java.io.Serializable;

/**
 * One template category tab: its type id and title.
 */
public class TemplateTabData implements Serializable {
    private long tid;
    private String title;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
