package com.zenmetix.prescription.utils

import android.content.Context

import com.leon.channel.helper.ChannelReaderUtil

object ChannelUtil {
    fun getChannel(context: Context): String {
        // A value such as "abc_017" yields "017"; with no channel the default is "002".
        val channel = ChannelReaderUtil.getChannel(context)
        channel?.run {
            val split = split("_")
            return split[1]
        }
        return "002"
    }
}
