/*
 * Room access to the tab_event_tracker table, where each row carries a status that most reads,
 * counts and deletes filter on. Writes return Completable, full-table and by-id reads return
 * Flowable, and status lists and counts return plain values.
 */
package com.welvedex.zytracker.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.welvedex.zytracker.data.bean.TrackerEvent

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface TrackerEventDao : EventDao {

    /**
     * 新增或改变事件
     */


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(trackerEvent: TrackerEvent): Completable

    @Update
    fun update(trackerEvent: TrackerEvent) : Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(datas: List<TrackerEvent>): Completable

    @Update
    fun update(trackerEvent: List<TrackerEvent>): Completable


    /**
     * Moves every row whose status equals whereStats to toStatus in one statement; for example,
     * all rows at 0 become 1.
     */
    @Query("update tab_event_tracker set status = :toStatus where status=:whereStats")
    fun updateStatus(whereStats: Int,toStatus: Int): Completable


    /**
     * 查询事件
     */
    @Query("select * from tab_event_tracker")
    fun getAllEvent(): Flowable<List<TrackerEvent>>

    @Query("select * from tab_event_tracker where _id=:id")
    fun getEvent(id: Int): Flowable<TrackerEvent>

    /**
     * Takes the newest matching rows first, by descending _id.
     */
    @Query("select * from tab_event_tracker where status=:status order by _id desc limit :limit ")
    fun getEventList(status:Int, limit: Int): List<TrackerEvent>

    /**
     * Matches any status in the array, so [0, 2] with limit 10 gives up to ten of the newest rows
     * at status 0 or 2.
     */
    @Query("select * from tab_event_tracker where status in (:status) order by _id desc limit :limit ")
    fun getEventList(status:Array<Int>, limit: Int): List<TrackerEvent>

    @Delete
    fun delete(trackerEvent: TrackerEvent): Completable

    /**
     * Removes all rows having this status, not a single row.
     */
    @Query("delete from tab_event_tracker where status=:status")
    fun delete(status: Int): Completable

    @Query("SELECT COUNT(*) FROM tab_event_tracker  where status=:status")
    fun getCount(status: Int): Int

    @Query("delete from tab_event_tracker")
    fun deleteAll(): Completable

}
