package com.welletix.im.model.event;

/**
 * The templates of one type changed: the fragment showing that type reloads.
 */
public class TemplateRequestEvent {
    private int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
