/*
 * Serializable record of one uploaded file's relativePath, fileName, fullPath, domainName and
 * originPath. The only constructor takes all five strings in that order, and the fields stay
 * public and mutable afterward.
 */
package com.norvora.prescription.model;

import java.io.Serializable;

/**
 * @Describe 上传文件
 */
public class UploadFileModel implements Serializable {

    public UploadFileModel(String relativePath, String fileName, String fullPath, String domainName, String originPath) {
        this.relativePath = relativePath;
        this.fileName = fileName;
        this.fullPath = fullPath;
        this.domainName = domainName;
        this.originPath = originPath;
    }

    public String relativePath;
    public String fileName;

    public String fullPath;
    public String domainName;
    public String originPath;

}
