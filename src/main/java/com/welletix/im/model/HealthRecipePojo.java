package com.welletix.im.model;

import java.io.Serializable;

/**
 * A health recipe of the recipe list. Posted on the EventBus when one is chosen to be sent.
 */
public class HealthRecipePojo implements Serializable {
    private long id;
    private String title;
    private String desc;
    private String listImg;
    private String imIconImg;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getListImg() {
        return listImg;
    }

    public String getImIconImg() {
        return imIconImg;
    }
}
