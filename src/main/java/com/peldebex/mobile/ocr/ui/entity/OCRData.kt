package com.peldebex.mobile.ocr.ui.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description:     人像面和国徽面数据集合
 */
@Parcelize
data class OCRData(
        val backData: BackData?,
        val frontData: FrontData?,
        val imageKey: String?,
        val imagePath: String?,
        val imageStatus: String?) : Parcelable
