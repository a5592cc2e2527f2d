/*
 * Holds a batch of events in a LinkedList, reports its size, and serializes the list to JSON
 * through JsonUtil in toString.
 */
package com.welvedex.zytracker

import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.utils.JsonUtil
import java.util.LinkedList

abstract class EventWrap<T : LogEvent> : Runnable {
    val eventsSize: Int
        get() = mEvents.size

    val mEvents: LinkedList<T> = LinkedList()
    override fun toString(): String {
        return JsonUtil.instance.requestObjectBean(mEvents)
    }
}
