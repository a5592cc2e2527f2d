package com.welvedex.zytracker.data.bean

import androidx.room.PrimaryKey

abstract class LogEvent : Event() {
    /**
     * With autoGenerate, the default 0 lets Room assign the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var _id: Long = 0L

    abstract val eventType: String

    abstract val eventStatus: Int

    abstract fun updateStatus(status: Int)
}
