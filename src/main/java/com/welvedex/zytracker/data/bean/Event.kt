/*
 * Shared constants for events: upload status values from 0 (default) to 3 (complete), which the
 * Status annotation also lists, plus the database table names and the event type tags. It also
 * holds the empty open Event base that LogEvent extends.
 */
package com.welvedex.zytracker.data.bean

const val STATUS_DEFAULT = 0
const val STATUS_WAIT = 1
const val STATUS_UPLOAD = 2
const val STATUS_COMPLETE = 3

const val TABLE_NAME_ACTION = "tab_event_action"
const val TABLE_NAME_CODE = "tab_event_code"
const val TABLE_NAME_BURIED = "tab_event_tracker"
const val TABLE_NAME_ERROR = "tab_event_error"
const val TABLE_LOG_INFO = "tab_Log_info"
const val TABLE_DEBUG_LOG_INFO = "tab_debug_log_info"
const val TABLE_TRACKER_INFO = "tab_tracker_info"
const val TYPE_DEBUG_LOG = ""
const val TYPE_LOG = "log"
const val TYPE_ACTION = "action"
const val TYPE_CODE = "code"
const val TYPE_BURIED = "buried"
const val TYPE_ERROR = "error"
const val TYPE_ALL = "all"

open class Event{
}
