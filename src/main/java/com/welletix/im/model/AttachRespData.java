package com.welletix.im.model;

import java.io.Serializable;

/**
 * Reply of api/chat/1.0/im_upload: where the server keeps the uploaded file.
 */
public class AttachRespData implements Serializable {
    private String fileUrl;
    private long fileSize;
    private String thumbnail;

    public String getFileUrl() {
        return fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
