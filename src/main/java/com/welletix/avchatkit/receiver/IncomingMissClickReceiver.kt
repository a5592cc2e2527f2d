/*
 * Reads the AVChatExtras.EXTRA_DATA string from the broadcast and, when it is present, passes it
 * with the context to the configured avChatBackLite startIM callback; missing data does nothing.
 */
package com.welletix.avchatkit.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.constant.AVChatExtras

class IncomingMissClickReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        var scenes = intent?.getStringExtra(AVChatExtras.EXTRA_DATA)
        scenes?.let {
            AVChatKitManager.avChatConfig?.avChatBackLite?.startIM(context, it)
        }

    }
}
