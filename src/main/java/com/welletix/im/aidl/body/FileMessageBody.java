package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

/**
 * A body whose content is a file: uploaded first, then sent with the server's fileUrl.
 * localFileUrl is the path on this device.
 */
public class FileMessageBody extends BaseBody {
    @Expose
    private String fileUrl;
    @Expose
    private String localFileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }
}
