package com.norvora.prescription.utils

import android.app.DownloadManager
import android.database.Cursor
import com.welletix.sailerxwalkview.activity.SailerWebActivity

/**
 * Polls DownloadManager every 300 ms on its own thread. The loading indicator stays shown until
 * the downloaded bytes equal a known, positive total, or the download fails or is removed.
 */
class DownloadProgressCounter(
    private val activity: SailerWebActivity,
    private val manager: DownloadManager,
    private var downloadId: Long
) :
    Thread() {
    private val query: DownloadManager.Query = DownloadManager.Query()
    private lateinit var cursor: Cursor
    private var totalBytes = 0


    override fun run() {

        query.setFilterById(downloadId)
        while (true) {
            // The id is set to -1 once the download completes, fails or is removed, which ends the
            // loop. A non-positive starting id never polls.
            if (downloadId <= 0) {
                break
            }
            try {
                activity.runOnUiThread {
                    activity.showLoading()
                }
                sleep(300L)
                cursor = manager.query(query)

                if (cursor.moveToFirst()) {
                    // The total is re-read on each pass until it becomes positive, because it can
                    // be unknown early in the download.
                    if (totalBytes <= 0) {
                        totalBytes =
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

                    }
                    if (cursor.getInt(
                            cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                        ) == totalBytes && totalBytes > 0 ||
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED
                    ) {
                        //下载完成
                        activity.runOnUiThread {
                            activity.hideLoading()
                        }
                        downloadId = -1L
                    } else {
                        activity.runOnUiThread {
                            activity.showLoading()
                        }
                    }
                } else {
                    activity.runOnUiThread {
                        activity.hideLoading()
                    }
                    downloadId = -1L
                }
                cursor.close()
            } catch (e: Exception) {
                // Any exception stops polling.
                break
            }
        }
    }
}
