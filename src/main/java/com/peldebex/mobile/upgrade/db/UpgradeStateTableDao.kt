/*
 * Reads and writes per-version check and download state codes: each insertOrUpdate method looks
 * the row up and then creates or changes it within one transaction, while the LiveData queries let
 * callers observe either state for a version.
 */
package com.peldebex.mobile.upgrade.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface UpgradeStateTableDao {
    @Query("SELECT * FROM upgrade_state where version=:version")
    suspend fun queryUpdateInfo(version: String): UpgradeStateTable?

    @Transaction
    suspend fun insertOrUpdateCheckState(version: String, checkState: Int) {
        val info = queryUpdateInfo(version)
        if (info == null) {
            // A new row gets the given check state and the entity's default download state.
            insert(UpgradeStateTable(version, checkState))
        } else {
            info.checkState = checkState
            update(info)
        }
    }


    @Transaction
    suspend fun insertOrUpdateDownloadState(version: String, downloadState: Int) {
        val info = queryUpdateInfo(version)
        if (info == null) {
            // A new row keeps the entity's default check state.
            insert(UpgradeStateTable(version, downloadState = downloadState))
        } else {
            info.downloadState = downloadState
            // Writes the changed row back through insert, whose REPLACE strategy overwrites the
            // row that has the same version key.
            insert(info)
        }
    }

    @Query("SELECT downloadState FROM upgrade_state where version=:version")
    fun queryDownloadState(version: String):LiveData<Int>

    @Query("SELECT checkState FROM upgrade_state where version=:version")
    fun queryCheckState(version: String):LiveData<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(upgradeStateTable: UpgradeStateTable)

    @Update
    suspend fun update(upgradeStateTable: UpgradeStateTable)
}
