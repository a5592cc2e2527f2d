/*
 * Response model for PTApiManager.getFaceRecognitionResult, whose public fields are read and
 * written directly without accessors.
 */
package com.norvora.prescription.model;

import java.io.Serializable;

/**
 * @Describe 人脸识别结果
 */
public class FaceRecognitionModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 服务器返回的人脸签名
     */
    public String faceSign;

    /**
     * 人脸识别结果
     */
    public boolean match;
}
