package com.norvora.prescription.model

import java.io.Serializable

/**
 * 药店信息
 */
data class StoreInfo(
    val adminId: String,
    val advisoryType: Any,
    val businessLicenceUrl: String,
    val createTime: String,
    val districtCode: String,
    val id: String,
    val modifyTime: String,
    val name: String,
    val pharmacistCount: Any,
    val region: String,
    val status: String
):Serializable
