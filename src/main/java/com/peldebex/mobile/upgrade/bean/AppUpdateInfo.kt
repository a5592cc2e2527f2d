package com.peldebex.mobile.upgrade.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 更新信息
 */
@Parcelize
data class AppUpdateInfo(
    val downloadUrl: String?,  //下载地址
    val fileMd5: String?,       //md5
    val releaseStatus: Int?,  //发布状态，3为强制更新
    val triggerUpdate: Boolean?,    //是否更新
    val updateContent: String?,     //更新文案
    val version: String?,           //版本号
    val toast: Boolean?              //是否要展示 已经是最新版本提示
) : Parcelable {

    //是否是强制更新
    val isForce: Boolean get() = releaseStatus != null && releaseStatus == 3
}
