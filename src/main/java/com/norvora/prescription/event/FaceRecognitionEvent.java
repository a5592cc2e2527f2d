/*
 * Serializable event for a face-recognition outcome: the face signature string and whether it
 * matched.
 */
package com.norvora.prescription.event;

import java.io.Serializable;

/**
 * 功能描述：人脸识别
 */
public class FaceRecognitionEvent implements Serializable {

    public FaceRecognitionEvent(String faceSign,boolean match) {
        this.faceSign = faceSign;
        this.match = match;
    }

    public String faceSign;
    public boolean match;

}
