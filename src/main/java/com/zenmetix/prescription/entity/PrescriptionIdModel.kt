package com.zenmetix.prescription.entity

/**
 * Dart's faceDetetion argument: the prescription to check the face for, and the scene.
 */
data class PrescriptionIdModel(
    val prescriptionId: String?,
    val scene: String?
)
