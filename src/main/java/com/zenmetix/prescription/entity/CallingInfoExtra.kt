/*
 * Serializable holder for an optional CallingInfoExtraBean, which is itself Serializable.
 */
package com.zenmetix.prescription.entity

import java.io.Serializable

data class CallingInfoExtra(
    val data: CallingInfoExtraBean?
) : Serializable
