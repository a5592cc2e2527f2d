/*
 * Adapts LogInfoDao to the EventDataSource contract for the log table. Events arrive as LogEvent
 * and are cast to LogInfo before reaching the DAO. Because the table is not filtered by status,
 * the status-based operations either ignore status or throw DBException. One instance is shared
 * through getInstance.
 */
package com.welvedex.zytracker.data.source

import android.content.Context

import com.welvedex.zytracker.base.exception.DBException
import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.db.dao.LogInfoDao

import io.reactivex.Completable

class LogInfoDataSource(context: Context) : EventDataSource<LogInfo>(context) {

    private val logInfoDao: LogInfoDao
        get() = getDB().logInfoDao()

    override fun insertOrUpdate(t: LogEvent): Completable {
        // Any LogEvent that is not a LogInfo fails here with ClassCastException.
        return logInfoDao.insert(t as LogInfo)
    }

    override fun delete(event: LogEvent): Completable {
        return logInfoDao.delete(event as LogInfo)
    }

    @Throws(DBException::class)
    override fun delete(status: Int): Completable {
        // Throws at call time rather than returning a failed Completable.
        throw DBException(-1,"LogInfoDataSource's not support delete")
    }

    override fun deleteAll(): Completable {
        return logInfoDao.deleteAll()
    }

    /**
     * status is ignored; the newest limit rows come back.
     */
    override fun query(status:Int,limit: Int): List<LogInfo> {
        return logInfoDao.getEventList(limit)
    }

    @Throws(DBException::class)
    override fun updateStatus(whereStats: Int, toStatus: Int): Completable {
        throw DBException(-1,"LogInfoDataSource's not support updateStatus")
    }

    override fun getCount(): Int {
        return logInfoDao.getCount()
    }

    /**
     * Counts every row whatever status is passed.
     */
    override fun getCount(status: Int): Int {
        return getCount()
    }

    override fun insertOrUpdate(list: List<LogEvent>): Completable {
        return logInfoDao.insertList(list as List<LogInfo>)

    }

    override fun delete(startId: Long, endId: Long): Completable {
        return logInfoDao.delete(startId, endId)
    }

    companion object {
        @Volatile
        private var instance: LogInfoDataSource? = null

        /**
         * Uses double-checked locking on the volatile field; the Context of the first call is the
         * one kept.
         */
        fun getInstance(context: Context): LogInfoDataSource {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = LogInfoDataSource(context)
                    }
                }
            }

            return instance!!
        }

    }
}
