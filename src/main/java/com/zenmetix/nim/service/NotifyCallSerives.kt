package com.zenmetix.nim.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * 通话期间保持应用进程的服务；通话结束时由AVChatConnection停止
 */
class NotifyCallSerives : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY
}
