package com.peldebex.mobile.ocr.ui.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description:     身份证反面正文信息
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class BackData(
        val expirationDate: String,
        val issueDate: String,
        val issuingAuthority: String) : Parcelable
