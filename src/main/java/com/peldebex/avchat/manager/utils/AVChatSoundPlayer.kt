package com.peldebex.avchat.manager.utils

import android.content.Context
import com.welletix.avchatkit.controll.AVChatSoundPlayer as KitSoundPlayer
import com.welletix.avchatkit.controll.RingerTypeEnum as KitRingerType

/**
 * Top-level, so this one TAG is shared by every file in this package.
 */
const val TAG = "AVChatSoundPlayer"

/**
 * 音频播放器: the older kit's player, which holds the sounds; the ringer types match by name.
 */
object AVChatSoundPlayer {
    fun init(context: Context) = KitSoundPlayer.init(context)

    fun play(type: RingerTypeEnum?) = KitSoundPlayer.play(type?.let { KitRingerType.valueOf(it.name) })

    fun stop() = KitSoundPlayer.stop()
}
