/*
 * Card body of strings plus a numeric template id, serialized with its enclosing message.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

/**
 * A health-recipe card ("Template" message).
 */
public class HealthTemplateBody extends BaseBody {
    @Expose
    private String title;
    @Expose
    private String desc;
    @Expose
    private String imIconImg;
    /**
     * Primitive, so a missing id reads as 0, not null.
     */
    @Expose
    private long templateId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImIconImg() {
        return imIconImg;
    }

    public void setImIconImg(String imIconImg) {
        this.imIconImg = imIconImg;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
