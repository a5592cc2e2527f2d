/*
 * Request body for saving a template, holding a type id, a title and content. It has only setters,
 * so the values are read only by serialization.
 */
package com.welletix.im.model;

import java.io.Serializable;

/**
 * Body of api/guide/1.0/md_guide_saveTemplate.
 */
public class SaveTemplateReqBody implements Serializable {
    private int typeId;
    private String title;
    private String content;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
