/*
 * Non-null push message fields, such as title, content, target page and type, made Parcelable by
 * @Parcelize.
 */
package com.zenmetix.prescription.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Data(
    val content: String,
    val isVideoPush: Boolean,
    val pushId: Int,
    val targetPage: String,
    val targetType: Int,
    val title: String,
    val msgType: String
) : Parcelable
