/*
 * Adapts TrackerEventDao, the only status-aware table, to EventDataSource. LogEvent arguments are
 * cast to TrackerEvent, and the status-based query, count, update and delete map onto the matching
 * DAO queries. The unfiltered count and the id-range delete throw DBException instead. A single
 * shared instance comes from getInstance.
 */
package com.welvedex.zytracker.data.source

import android.content.Context

import com.welvedex.zytracker.base.exception.DBException
import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.data.bean.TrackerEvent
import com.welvedex.zytracker.data.db.dao.TrackerEventDao

import io.reactivex.Completable

class TrackerEventDataSource(context: Context) : EventDataSource<TrackerEvent>(context) {

    /**
     * Fetched from the database on each access, not stored.
     */
    private val trackerEventDao: TrackerEventDao
        get() = getDB().trackerEventDao()

    override fun insertOrUpdate(t: LogEvent): Completable {
        // A LogEvent of another subtype fails the cast with ClassCastException.
        return trackerEventDao.insert(t as TrackerEvent)
    }

    override fun insertOrUpdate(list: List<LogEvent>): Completable {
        return trackerEventDao.insertList(list as List<TrackerEvent>)
    }

    override fun delete(status: Int): Completable {
        return trackerEventDao.delete(status)
    }

    override fun delete(event: LogEvent): Completable {
        return trackerEventDao.delete(event as TrackerEvent)
    }

    override fun deleteAll(): Completable {
        return trackerEventDao.deleteAll()
    }

    override fun query(status:Int,limit: Int): List<TrackerEvent> {
        // Returns newest first: status 0 with limit 20 gives at most twenty rows at status 0,
        // highest _id first.
        return trackerEventDao.getEventList(status,limit)

    }

    override fun updateStatus(whereStats: Int, toStatus: Int): Completable {
        return trackerEventDao.updateStatus(whereStats, toStatus)
    }

    override fun getCount(): Int {
        // Throws synchronously; for this table the count must go through getCount(status).
        throw DBException(-1,"TrackerEventDataSource's not support getCount")
    }

    override fun getCount(status: Int): Int {
        return trackerEventDao.getCount(status)
    }

    override fun delete(startId: Long, endId: Long): Completable {
        // Not a Completable error: the exception is raised when the method is called.
        throw DBException(-1,"TrackerEventDataSource's not support delete")
    }


    companion object {
        @Volatile
        private var instance: TrackerEventDataSource? = null

        /**
         * Uses double-checked locking: later calls return the first instance, and their Context
         * goes unused.
         */
        fun getInstance(context: Context): TrackerEventDataSource {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = TrackerEventDataSource(context)
                    }
                }
            }

            return instance!!
        }

    }
}
