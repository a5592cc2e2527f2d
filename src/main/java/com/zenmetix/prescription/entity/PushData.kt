package com.zenmetix.prescription.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A push message as a notification carries it.
 */
@Parcelize
data class PushData(
    val data: Data?
) : Parcelable
