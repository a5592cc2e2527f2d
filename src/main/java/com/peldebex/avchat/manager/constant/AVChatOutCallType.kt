/*
 * Two call types whose string value equals each constant's own name.
 */
package com.peldebex.avchat.manager.constant

enum class AVChatOutCallType(val value: String) {
    /**
     * 药店患者视频问诊
     */
    DRUGSTORE_PATIENT_TO_DOCTOR("DRUGSTORE_PATIENT_TO_DOCTOR"),

    /**
     * 药店患者服务药师
     */
    DRUGSTORE_PATIENT_TO_PHARMACIST("DRUGSTORE_PATIENT_TO_PHARMACIST");
}
