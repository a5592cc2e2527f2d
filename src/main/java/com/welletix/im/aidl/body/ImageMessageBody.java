/*
 * Image body: it adds a size and two thumbnail strings to the file body's remote and local fields.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class ImageMessageBody extends FileMessageBody {
    /**
     * Primitive, so it reads 0 when the source omits it.
     */
    @Expose
    private long fileSize;
    @Expose
    private String thumbnail;
    @Expose
    private String thumbnailLocal;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailLocal() {
        return thumbnailLocal;
    }

    public void setThumbnailLocal(String thumbnailLocal) {
        this.thumbnailLocal = thumbnailLocal;
    }
}
