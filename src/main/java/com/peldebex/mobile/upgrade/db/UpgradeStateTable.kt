/*
 * Room entity holding one row per version string, with a check state and a download state stored
 * as integer codes.
 */
package com.peldebex.mobile.upgrade.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.peldebex.mobile.upgrade.config.AppDownloadState
import com.peldebex.mobile.upgrade.config.CheckVersionState

@Entity(tableName = "upgrade_state")
data class UpgradeStateTable(
    @PrimaryKey
    var version: String,
    var checkState: Int? = CheckVersionState.INVALID.state,
    var downloadState: Int? = AppDownloadState.INVALID.state
)
