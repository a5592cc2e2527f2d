package com.peldebex.mobile.ocr.ui.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description:     身份证正面正文信息
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class FrontData(
        val address: String,
        val birthday: String,
        val idNo: String,
        val name: String,
        val nation: String,
        val sex: String) : Parcelable
