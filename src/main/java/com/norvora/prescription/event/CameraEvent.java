/*
 * Serializable event for a photo-capture result: the photo URL, a success flag and an image
 * parameter string, all set once by the constructor and exposed as public fields.
 */
package com.norvora.prescription.event;

import java.io.Serializable;

/**
 * 功能描述： 拍照推送
 */
public class CameraEvent implements Serializable{
    public CameraEvent(String photoUrl,boolean result,String imgParam) {
        this.photoUrl = photoUrl;
        this.result = result;
        this.imgParam = imgParam;
    }

    /**
     * Renders all three fields for logging, e.g. CameraEvent{photoUrl='u', result=true,
     * imgParam='p'}.
     */
    @Override
    public String toString() {
        return "CameraEvent{" +
                "photoUrl='" + photoUrl + '\'' +
                ", result=" + result +
                ", imgParam='" + imgParam + '\'' +
                '}';
    }

    public String photoUrl;
    public boolean result;
    public String imgParam;

}
