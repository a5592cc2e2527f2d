/*
 * Keeps one process-wide Room database, "new_logsys_room.db", behind a lazily created singleton.
 * The constructor builds the database at once, and getDB hands it out. reset closes and rebuilds
 * it while a flag and a 15-second window block overlapping resets. The onOpen callback clears that
 * flag once the new database is first opened.
 */
package com.welvedex.zytracker.data.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.welvedex.zytracker.base.exception.DBException
import com.welvedex.zytracker.utils.LogUtils

import kotlin.math.abs

class DBManager private constructor(context: Context) {
    companion object {
        @Volatile
        private var instance: DBManager? = null
        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two threads from both building one. Only the
         * first caller's context is kept.
         */
        fun getInstance(context: Context): DBManager {
            return instance ?: synchronized(this) {
                instance ?: DBManager(context).also { instance = it }
            }
        }
    }

    var context: Context = context
    private val lock = Any()
    private var isReseting = false
    private var lastResetTime = 0L

    @Volatile
    private var logDB: LogsysDB? = null

    init {
        createDB(context)
    }

    private fun createDB(context: Context) {
        // Uses IF NOT EXISTS, so upgrading from version 2 to 3 does not fail for tables that
        // already exist. Other version jumps without a migration fall back to destructive
        // recreation.
        val migration2to3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `tab_tracker_info` (`id` TEXT, `trackId` TEXT, `uid` TEXT, `isLogin` INTEGER NOT NULL, `actionType` TEXT, `eventName` TEXT, `startTime` INTEGER NOT NULL, `durationTime` INTEGER NOT NULL, `pageId` TEXT, `referrerId` TEXT, `netType` TEXT, `custom` TEXT, `sessionId` TEXT, `sourceEventId` TEXT, `masterId` TEXT, `trackTime` INTEGER NOT NULL, `channel` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `tab_debug_log_info` (`id` TEXT, `trackId` TEXT, `uid` TEXT, `utoken` TEXT, `isLogin` INTEGER NOT NULL, `actionType` TEXT, `eventName` TEXT, `startTime` INTEGER NOT NULL, `durationTime` INTEGER NOT NULL, `pageId` TEXT, `referrerId` TEXT, `netType` TEXT, `custom` TEXT, `sessionId` TEXT, `sourceEventId` TEXT, `masterId` TEXT, `trackTime` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `tab_Log_info` (`id` TEXT, `trackId` TEXT, `uid` TEXT, `isLogin` INTEGER NOT NULL, `actionType` TEXT, `eventName` TEXT, `startTime` INTEGER NOT NULL, `durationTime` INTEGER NOT NULL, `pageId` TEXT, `referrerId` TEXT, `netType` TEXT, `custom` TEXT, `sessionId` TEXT, `sourceEventId` TEXT, `masterId` TEXT, `trackTime` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            }
        }
        logDB = Room.databaseBuilder(
            context.applicationContext,
            LogsysDB::class.java,
            "new_logsys_room.db"
        ).addCallback(object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                LogUtils.e("ZY_Tracker createDB_onCreate:" + db)
            }

            // Room opens the database lazily, so isReseting stays true after a reset until the
            // rebuilt database is first used.
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                LogUtils.e("ZY_Tracker createDB_onOpen:" + db)
                isReseting = false
            }
        }).allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .enableMultiInstanceInvalidation()
            .addMigrations(migration2to3).build()
        LogUtils.e("ZY_Tracker DB:" + logDB + " new create！")

    }

    /**
     * Closes the database if it is already open.
     * 关闭数据库
     */
    fun closeDB() {
        LogUtils.i("ZY_Tracker closeDB")
        synchronized(lock) {
            logDB?.close()
        }
    }

    fun getDB(): LogsysDB {
        return logDB ?: throw DBException(-1, "LogsysDB is reseting")
    }

    fun reset() {
        // Example: a reset at t=0 sets the flag, and a second reset at t=10 s returns early if the
        // flag is still set. At t=16 s it goes ahead even with the flag set. abs also lets a clock
        // that moved backward count as being within the window.
        if (isReseting && abs(System.currentTimeMillis() - lastResetTime) < 15000) {
            LogUtils.i("ZY_Tracker reseting")
            return
        }
        LogUtils.i("ZY_Tracker reset start")
        isReseting = true
        try {
            synchronized(lock) {
                // Checked again under the lock in case onOpen or a failed reset cleared the flag
                // meanwhile. closeDB takes the same lock again, which works because Java monitors
                // are reentrant.
                if (!isReseting) return
                lastResetTime = System.currentTimeMillis()
                closeDB()
                createDB(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the flag on failure lets the next reset try again at once instead of
            // waiting out the window.
            isReseting = false
        }
    }

}
