package com.welletix.im.model.event;

/**
 * A template chosen for another sender (TemplateActivity started with fromOtherSend).
 */
public class ChooseTemplateEvent {
    private String content;
    private String type;

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
