package com.welletix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the camera action hands back to the page: the uploaded pictures' URLs.
 */
public class OpenCameraCallBackData implements Serializable {
    private List<String> urls = new ArrayList<>();

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
