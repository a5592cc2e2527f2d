/*
 * Serializable pair of float ratios placing the electronic signature on the camera screen, built
 * either with both values at once or empty and then filled through the setters.
 */
package com.norvora.prescription.model;

import java.io.Serializable;

/**
 * @Describe 拍摄界面显示电子签名时的坐标比例
 */
public class CameraSignatureLocation implements Serializable {

    public CameraSignatureLocation(float xrate, float yrate) {
        this.xrate = xrate;
        this.yrate = yrate;
    }

    /**
     * Leaves xrate and yrate at 0.0 until the setters run.
     */
    public CameraSignatureLocation() {
    }

    /**
     * 电子签名x坐标比例
     */
    private float xrate;

    /**
     * 电子签名y坐标比例
     */
    private float yrate;

    public void setXrate(float xrate) {
        this.xrate = xrate;
    }

    public void setYrate(float yrate) {
        this.yrate = yrate;
    }

    public float getXrate() {
        return xrate;
    }

    public float getYrate() {
        return yrate;
    }

    @Override
    public String toString() {
        // Prints both ratios, e.g. xrate 0.5 and yrate 0.8 give CameraSignatureLocation{xrate=0.5,
        // yrate=0.8}.
        return "CameraSignatureLocation{" +
                "xrate=" + xrate +
                ", yrate=" + yrate +
                '}';
    }
}
