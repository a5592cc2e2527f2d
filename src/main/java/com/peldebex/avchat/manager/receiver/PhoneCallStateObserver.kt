package com.peldebex.avchat.manager.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.peldebex.avchat.manager.utils.ContextUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the phone's call state from the system's PHONE_STATE broadcast (READ_PHONE_STATE), from the
 * first use on. When a local call rings or is taken, the observers hang the network call up; the
 * event is the new state's ordinal.
 */
object PhoneCallStateObserver : BroadcastReceiver() {
    var stateEnum = PhoneCallStateEnum.IDLE
        private set

    private val autoHangUpObservers = CopyOnWriteArrayList<PhoneStateObserver<Int>>()

    init {
        ContextCompat.registerReceiver(
            ContextUtils.context, this, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    fun observeAutoHangUpForLocalPhone(observer: PhoneStateObserver<Int>, register: Boolean) {
        if (register) autoHangUpObservers.addIfAbsent(observer) else autoHangUpObservers.remove(observer)
    }

    override fun onReceive(context: Context, intent: Intent) {
        stateEnum = when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
            TelephonyManager.EXTRA_STATE_RINGING -> PhoneCallStateEnum.RINGING
            TelephonyManager.EXTRA_STATE_OFFHOOK -> PhoneCallStateEnum.OFFHOOK
            else -> PhoneCallStateEnum.IDLE
        }
        if (stateEnum != PhoneCallStateEnum.IDLE) {
            autoHangUpObservers.forEach { it.onEvent(stateEnum.ordinal) }
        }
    }
}
