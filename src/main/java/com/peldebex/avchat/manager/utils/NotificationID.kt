/*
 * Each read of iD returns a new notification ID, counting up atomically, so the first read gives
 * 144.
 */
package com.peldebex.avchat.manager.utils

import java.util.concurrent.atomic.AtomicInteger

object NotificationID {
    private val idCounter = AtomicInteger(143)
    val iD: Int
        get() = idCounter.incrementAndGet()
}
