/*
 * Turns a call's extra JSON into the name to show for the call, taking the caller name and falling
 * back to the group title when that name is null or empty.
 */
package com.norvora.prescription.avchatkit

import android.text.TextUtils

import com.welletix.avchatkit.utils.AVChatDataExtraParse
import com.zenmetix.prescription.entity.CallingInfoExtra
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.utils.tracker.TrackerLog

/**
 * 解析extraData. 获取displayName
 *
 */
class AVChatDataExtraParseImpl: AVChatDataExtraParse {

    override fun getDisplayName(avChatData: String?): String? {
        TrackerLog.avlog("avChatData", avChatData)
        // A null payload returns null without parsing; when both names are empty, the group title
        // is still returned as it is, so the result may be empty or null.
        if (avChatData == null) return null
        val extra: CallingInfoExtra? = GsonUtils.INSTANCE.fromJson(avChatData, CallingInfoExtra::class.java)
        var displayName: String? = extra?.data?.callName
        if (TextUtils.isEmpty(displayName)) {
            displayName = extra?.data?.groupTitle
        }
        return displayName
    }

}
