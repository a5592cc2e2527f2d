/*
 * Room access to the tab_Log_info table: writes come back as RxJava Completable, and single-row
 * and full-table reads come back as Flowable streams. The limited list and the row count return
 * plain values on the calling thread.
 */
package com.welvedex.zytracker.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.welvedex.zytracker.data.bean.LogInfo

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface LogInfoDao : EventDao {

    @Query("select * from tab_Log_info")
    fun getAllEvent(): Flowable<List<LogInfo>>

    @Query("select * from tab_Log_info where _id=:id")
    fun getEvent(id: Int): Flowable<LogInfo>

    /**
     * REPLACE overwrites a row whose _id already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(trackerInfo: LogInfo): Completable

    @Update
    fun update(logInfo: LogInfo): Completable

    @Update
    fun update(trackerInfo: List<LogInfo>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(trackerInfo: List<LogInfo>): Completable

    @Delete
    fun delete(trackerInfo: LogInfo): Completable

    /**
     * Newest rows come first: with ids 1 to 5 and limit 3, the result is 5, 4, 3.
     */
    @Query("select * from tab_Log_info order by _id desc limit :limit ")
    fun getEventList( limit: Int): List<LogInfo>

    @Query("SELECT COUNT(*) FROM tab_Log_info")
    fun getCount(): Int

    @Query("delete from tab_Log_info")
    fun deleteAll(): Completable

    /**
     * Both bounds are inclusive, so 3 and 5 remove ids 3, 4 and 5.
     */
    @Query("delete from tab_Log_info where _id >= :startId and _id<= :endId")
    fun delete(startId: Long, endId: Long): Completable

}
