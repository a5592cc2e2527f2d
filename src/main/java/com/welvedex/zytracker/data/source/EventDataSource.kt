/*
 * Common contract that the three table-backed sources implement. Each source keeps only the
 * Context and reaches its DAO through the database returned by DBManager. Sources that lack an
 * operation throw DBException from it.
 */
package com.welvedex.zytracker.data.source

import android.content.Context

import com.welvedex.zytracker.base.exception.DBException
import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.data.db.DBManager
import com.welvedex.zytracker.data.db.LogsysDB

import io.reactivex.Completable

abstract class EventDataSource<T>(private val mContext: Context) {

    /**
     * Looks the database up through DBManager on every call rather than caching it.
     */
    fun getDB() : LogsysDB {
        return DBManager.getInstance(mContext).getDB()
    }

    abstract fun insertOrUpdate(t: LogEvent): Completable

    abstract fun insertOrUpdate(t: List<LogEvent>): Completable

    abstract fun delete(event: LogEvent): Completable

    @Deprecated("")
    @Throws(DBException::class)
    abstract fun delete(status: Int) : Completable

    abstract fun delete(startId: Long, endId: Long) : Completable



    @Throws(DBException::class)
    abstract fun updateStatus(whereStats: Int, toStatus: Int): Completable

    abstract fun deleteAll() : Completable

    /**
     * Returns up to limit rows; whether status filters them depends on the subclass.
     */
    abstract fun query(status:Int,limit: Int): List<T>

    abstract fun getCount(): Int

    @Deprecated("")
    abstract fun getCount(status: Int): Int
}
