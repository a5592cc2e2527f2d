/*
 * Adapts TrackerInfoDao to EventDataSource for the tracker info table, casting each LogEvent to
 * TrackerInfo before it reaches the DAO. The table has no status filter, so query and
 * getCount(status) ignore status, while delete(status) and updateStatus throw DBException. Rows
 * can instead be removed by an inclusive _id range. getInstance hands out one shared instance.
 */
package com.welvedex.zytracker.data.source

import android.content.Context

import com.welvedex.zytracker.base.exception.DBException
import com.welvedex.zytracker.data.bean.LogEvent
import com.welvedex.zytracker.data.bean.TrackerInfo
import com.welvedex.zytracker.data.db.dao.TrackerInfoDao

import io.reactivex.Completable

class TrackerInfoDataSource(context: Context) : EventDataSource<TrackerInfo>(context) {

    /**
     * Re-fetched through getDB on every access.
     */
    private val trackerInfoDao: TrackerInfoDao
        get() = getDB().trackerInfoDao()

    override fun insertOrUpdate(t: LogEvent): Completable {
        // A LogEvent of another subtype fails the cast with ClassCastException.
        return trackerInfoDao.insert(t as TrackerInfo)
    }

    override fun delete(event: LogEvent): Completable {
        return trackerInfoDao.delete(event as TrackerInfo)
    }

    @Throws(DBException::class)
    override fun delete(status: Int): Completable {
        // Raised when called, before any Completable exists to carry the error.
        throw DBException(-1,"TrackerInfoDataSource's not support delete")
    }

    override fun deleteAll(): Completable {
        return trackerInfoDao.deleteAll()
    }

    override fun query(status:Int,limit: Int): List<TrackerInfo> {
        // status plays no part; limit 5 yields the five rows with the highest _id.
        return trackerInfoDao.getEventList(limit)
    }

    @Throws(DBException::class)
    override fun updateStatus(whereStats: Int, toStatus: Int): Completable {
        throw DBException(-1,"TrackerInfoDataSource's not support updateStatus")
    }

    override fun getCount(): Int {
        return trackerInfoDao.getCount()
    }

    override fun getCount(status: Int): Int {
        // Same as getCount(): every row is counted whatever status is.
        return getCount()
    }

    override fun insertOrUpdate(list: List<LogEvent>): Completable {
        return trackerInfoDao.insertList(list as List<TrackerInfo>)

    }

    override fun delete(startId: Long, endId: Long): Completable {
        return trackerInfoDao.delete(startId, endId)
    }

    companion object {
        @Volatile
        private var instance: TrackerInfoDataSource? = null

        /**
         * The first caller's Context builds the instance; later callers only read the volatile
         * field.
         */
        fun getInstance(context: Context): TrackerInfoDataSource {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = TrackerInfoDataSource(context)
                    }
                }
            }

            return instance!!
        }

    }
}
