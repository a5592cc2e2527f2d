/*
 * Describes a multipart upload to baseUrl plus url with the chosen HttpMethodType, along with
 * extra text fields and a class for the result. Observer and Class are raw types, so the compiler
 * does not check that the observer's element type matches tClass.
 */
package com.welletix.jkysnetwork.model;

import io.reactivex.Observer;

import java.io.File;
import java.util.Map;

/**
 * An upload of several files, each under its part name, with text parameters.
 */
public class UploadMultiFileModel {
    private String baseUrl;
    private HttpMethodType methodType;
    private Map<String, String> header;
    private Class tClass;
    private Observer observer;
    private String url;
    /**
     * Text fields sent beside the files; null when never set.
     */
    private Map<String, String> extraParams;
    /**
     * Keys are the multipart part names and values are the files. Map keys are unique, so two
     * files cannot share one part name in this model.
     */
    private Map<String, File> fileMap;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public HttpMethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(HttpMethodType methodType) {
        this.methodType = methodType;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Class gettClass() {
        return tClass;
    }

    public void settClass(Class tClass) {
        this.tClass = tClass;
    }

    public Observer getObserver() {
        return observer;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, File> getFileMap() {
        return fileMap;
    }

    public void setFileMap(Map<String, File> fileMap) {
        this.fileMap = fileMap;
    }
}
