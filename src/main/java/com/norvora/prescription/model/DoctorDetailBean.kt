/*
 * Holds one doctor's profile as non-null strings plus a list of services, and is Serializable so
 * it can be passed as a serializable extra.
 */
package com.norvora.prescription.model

import java.io.Serializable

data class DoctorDetailBean(
    val doctorDeptName: String,
    val doctorId: String,
    val doctorName: String,
    val doctorTitle: String,
    val excel: String,
    val hospital: String,
    val practiceCert: String,
    val resume: String,
    val services: List<String>,
    val avatar: String
): Serializable
