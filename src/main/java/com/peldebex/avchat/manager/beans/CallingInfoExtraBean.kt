/*
 * Serializable bundle of nullable strings; linkId and the last three fields can be reassigned, and
 * those three default to null when omitted.
 */
package com.peldebex.avchat.manager.beans

import java.io.Serializable

data class CallingInfoExtraBean(
    val callName: String?,
    val groupId: String?,
    val groupTitle: String?,
    val videoFrom: String?,
    val prescriptionId: String?,
    val title: String?,
    var linkId: String?,
    var sourcePlatform: String? = null,
    var scene: String? = null,
    var zyRoomId: String? = null
) : Serializable
