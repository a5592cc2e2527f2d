/*
 * One code and value pair of a doctor's video consultation hours, both kept as strings, so nothing
 * here parses or checks the time.
 */
package com.norvora.prescription.model;

import java.io.Serializable;

/**
 * 医生视频问诊时间配置项，code 如 videoAmStartTime，value 如 8:30
 */
public class DoctorValidTimeResult implements Serializable {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
