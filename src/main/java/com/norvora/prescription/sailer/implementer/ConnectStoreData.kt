/*
 * Carries receiver, sender and prescription identifiers; only receiveUid can be reassigned after
 * construction.
 */
package com.norvora.prescription.sailer.implementer

data class ConnectStoreData(
    val receiveName: String,
    var receiveUid: String,
    val sendName: String,
    val prescriptionId: String,
)
