/*
 * Builds the custom extra info for a call: each argument goes into an inner map only if it is
 * non-null (strings must also be non-blank), and that map is wrapped under the key "data".
 */
package com.zenmetix.prescription.entity

object CallingInfoExtraUtil {

    /**
     * 设置通话的一些自定义信息
     */
    fun jsonCall(callName: String?, groupId: Long?, groupTitle: String?, videoFrom: String?, prescriptionId: String?): Map<String, Map<String, Any>> {
        val map = mutableMapOf<String, Map<String, Any>>()
        val anyMap = mutableMapOf<String, Any>()
        if (!callName.isNullOrBlank()) {
            anyMap["callName"] = callName
        }
        if (groupId != null) {
            anyMap["groupId"] = groupId
        }
        if (!groupTitle.isNullOrBlank()) {
            anyMap["groupTitle"] = groupTitle
        }
        if (!videoFrom.isNullOrBlank()) {
            anyMap["videoFrom"] = videoFrom
        }
        if (!prescriptionId.isNullOrBlank()) {
            anyMap["prescriptionId"] = prescriptionId
        }
        // Even with every argument missing, the result is still {"data": {}}.
        map["data"] = anyMap
        return map
    }
}
