/*
 * Reads the JSON extra payload of a call and pulls display strings and a room id out of it for the
 * call library. Each method parses the raw string on its own and shares no state with the others.
 * Each method returns null when the input is null or cannot be parsed.
 */
package com.zenmetix.prescription.utils.avchat

import android.text.TextUtils
import com.peldebex.avchat.manager.interfaces.AVChatDataExtraParse
import com.google.gson.Gson
import com.zenmetix.prescription.entity.CallingInfoExtra
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.utils.tracker.TrackerLog

class AVChatDataExtraParseImpl : AVChatDataExtraParse {
    /**
     * Falls back field by field: callName first, then groupTitle, then title. TextUtils.isEmpty
     * treats null and "" alike, so callName "" with groupTitle "Ward 3" yields "Ward 3".
     */
    override fun getDisplayName(avChatData: String?): String? {
        TrackerLog.avlog("avChatData", avChatData)
        avChatData?.let {
            try {
                val callingInfoExtra = GsonUtils.INSTANCE.fromJson(avChatData, CallingInfoExtra::class.java)
                var displayname = callingInfoExtra.data?.callName
                try {
                    if (TextUtils.isEmpty(displayname)) {
                        displayname = callingInfoExtra.data?.groupTitle
                    }
                    if (TextUtils.isEmpty(displayname)) {
                        return callingInfoExtra.data?.title
                    }
                    return displayname
                } catch (e: Exception) {
                    e.printStackTrace()
                    return displayname
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Prefers groupTitle and uses title only when groupTitle is null or empty; callName is never
     * consulted here.
     */
    override fun getTitle(avChatData: String?): String? {
        avChatData?.let {
            try {
                val callingInfoExtra = GsonUtils.INSTANCE.fromJson(avChatData, CallingInfoExtra::class.java)
                try {
                    if (TextUtils.isEmpty(callingInfoExtra.data?.groupTitle)) {
                        return callingInfoExtra.data?.title
                    }
                } catch (e: Exception) {
                }
                return callingInfoExtra.data?.groupTitle
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    /**
     * Parses into the call library's own CallingInfoExtra bean with a fresh Gson instead of the
     * app entity used above, and reads zyRoomId from that bean's data.
     */
    override fun getZyRoomId(avChatData: String?): String? {
        avChatData?.let {
            try {
                var data: com.peldebex.avchat.manager.beans.CallingInfoExtra =
                    Gson().fromJson(avChatData, com.peldebex.avchat.manager.beans.CallingInfoExtra::class.java)
                return data?.data?.zyRoomId

            } catch (e: Exception) {
                return null
            }
        }
        return null
    }
}
