/*
 * Room access to the tab_tracker_info table, shaped like the log table's access: Completable
 * writes, Flowable reads by id or of the whole table, and a plain newest-first list and row count.
 * No query here filters by status.
 */
package com.welvedex.zytracker.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.welvedex.zytracker.data.bean.TrackerInfo

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface TrackerInfoDao : EventDao {

    @Query("select * from tab_tracker_info")
    fun getAllEvent(): Flowable<List<TrackerInfo>>

    @Query("select * from tab_tracker_info where _id=:id")
    fun getEvent(id: Int): Flowable<TrackerInfo>

    /**
     * An existing _id is replaced, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(trackerInfo: TrackerInfo): Completable

    @Update
    fun update(trackerInfo: TrackerInfo): Completable

    @Update
    fun update(trackerInfo: List<TrackerInfo>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(trackerInfo: List<TrackerInfo>): Completable

    @Delete
    fun delete(trackerInfo: TrackerInfo): Completable

    /**
     * Descending _id with limit 2 over ids 1 to 4 returns 4, 3.
     */
    @Query("select * from tab_tracker_info order by _id desc limit :limit ")
    fun getEventList( limit: Int): List<TrackerInfo>

    @Query("SELECT COUNT(*) FROM tab_tracker_info")
    fun getCount(): Int

    @Query("delete from tab_tracker_info")
    fun deleteAll(): Completable

    /**
     * The range is inclusive; a startId above endId matches nothing.
     */
    @Query("delete from tab_tracker_info where _id >= :startId and _id<= :endId")
    fun delete(startId: Long, endId: Long): Completable

}
