/*
 * Room database at schema version 3 over four entity tables, the version that DBManager's 2-to-3
 * migration targets. Room generates the implementations of the three DAO accessors. exportSchema
 * is false, so no schema file is written at build time.
 */
package com.welvedex.zytracker.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.welvedex.zytracker.data.bean.DebugLogInfo
import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.bean.TrackerEvent
import com.welvedex.zytracker.data.bean.TrackerInfo
import com.welvedex.zytracker.data.db.dao.LogInfoDao
import com.welvedex.zytracker.data.db.dao.TrackerEventDao
import com.welvedex.zytracker.data.db.dao.TrackerInfoDao

/**
 * LogsysDB （version = 3）
 */
@Database(
    entities = [TrackerEvent::class, TrackerInfo::class, DebugLogInfo::class, LogInfo::class],
    version = 3,
    exportSchema = false
)
abstract class LogsysDB : RoomDatabase() {
    abstract fun trackerEventDao(): TrackerEventDao
    abstract fun trackerInfoDao(): TrackerInfoDao
    abstract fun logInfoDao(): LogInfoDao
}
