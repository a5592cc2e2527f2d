/*
 * Parses a JSON call-extra string into CallingInfoExtra and pulls a display name, a title or a
 * zyRoomId out of its data. Each method returns null when the input is null, fails to parse, or
 * lacks the field. getDisplayName falls back from callName to groupTitle to title, while getTitle
 * falls back from groupTitle to title. No state is kept between calls.
 */
package com.peldebex.avchat.manager.interfaces.impl

import android.text.TextUtils
import com.peldebex.avchat.manager.beans.CallingInfoExtra
import com.peldebex.avchat.manager.ext.GsonUtils
import com.peldebex.avchat.manager.interfaces.AVChatDataExtraParse
import com.google.gson.Gson

class DefaultAVChatDataExtraParseImpl : AVChatDataExtraParse {

    override fun getDisplayName(avChatData: String?): String? {

        /*callName	String	显示名称
        groupTitle	String	会议意图名称
        title	String	显示名称（老版逻辑)*/

        var strDisplayName: String? = null

        avChatData?.let {
            try {
                GsonUtils.INSTANCE.fromJson(it, CallingInfoExtra::class.java).let { root ->
                    strDisplayName = root.data?.callName

                    // TextUtils.isEmpty treats both null and "" as missing, so an empty callName
                    // also falls through: callName "" with groupTitle "Review" yields "Review".
                    if (TextUtils.isEmpty(strDisplayName)) {
                        strDisplayName = root.data?.groupTitle
                    }

                    if (TextUtils.isEmpty(strDisplayName)) {
                        strDisplayName = root.data?.title
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return strDisplayName


    }

    override fun getTitle(avChatData: String?): String? {
        /*callName	String	显示名称
        groupTitle	String	会议意图名称
        title	String	显示名称（老版逻辑)*/

        var strTitle: String? = null

        avChatData?.let {
            try {
                // Unlike getDisplayName, callName is never consulted here, and parse failures are
                // swallowed without printing a stack trace.
                GsonUtils.INSTANCE.fromJson(it, CallingInfoExtra::class.java).let { root ->
                    strTitle = root.data?.groupTitle

                    if (TextUtils.isEmpty(strTitle)) {
                        strTitle = root.data?.title
                    }
                }
            } catch (e: Exception) {
            }
        }

        return strTitle
    }

    override fun getZyRoomId(avChatData: String?): String? {
        var strCallName: String? = null

        avChatData?.let {
            try {
                // Uses a fresh Gson instead of GsonUtils.INSTANCE, and returns zyRoomId with no
                // emptiness check, so an empty string comes back as is.
                Gson().fromJson(it, CallingInfoExtra::class.java).let { root ->
                    strCallName = root.data?.zyRoomId
                }
            } catch (e: Exception) {
            }
        }

        return strCallName
    }
}
