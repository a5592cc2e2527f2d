package com.welletix.im.model.event;

/**
 * A guidance template as edited on the template screens; posted to send it as text.
 */
public class TemplateListBeanEvent {
    private int id;
    private String type;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
