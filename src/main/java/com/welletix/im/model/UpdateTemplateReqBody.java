/*
 * Request body for editing an existing template. The long id picks the template, and title and
 * content are its new values; all three are write-only here.
 */
package com.welletix.im.model;

import java.io.Serializable;

/**
 * Body of api/guide/1.0/md_guide_updateTemplate.
 */
public class UpdateTemplateReqBody implements Serializable {
    private long id;
    private String title;
    private String content;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
