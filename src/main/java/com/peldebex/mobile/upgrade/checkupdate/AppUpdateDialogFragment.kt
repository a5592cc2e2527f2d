package com.peldebex.mobile.upgrade.checkupdate

import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import java.net.URI

/**
 * Reads the download id from the intent, or -1 when the extra is absent.
 */
private var Intent.downloadId: Long
    get() = getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
    set(data) {
        extras?.putLong(DownloadManager.EXTRA_DOWNLOAD_ID, data)
    }

private fun Cursor.getInt(columnName: String) = getInt(getColumnIndex(columnName))

private fun Cursor.getUri(columnName: String) = URI.create(getString(getColumnIndex(columnName)))

private fun Intent.isActionDownloadComplete() =
    action == DownloadManager.ACTION_DOWNLOAD_COMPLETE
