/*
 * Listens for DownloadManager completion broadcasts and looks up the finished download by the id
 * in the intent. When the download's status is successful, it shows a toast with the local file
 * path. The lookup reads one row from a DownloadManager cursor, and the cursor is closed after the
 * check.
 */
package com.norvora.prescription.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.welletix.welvedex.base.toast.ZYToast

import java.io.File

class CheckDownloadComplete : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            val query = DownloadManager.Query()
            // A missing id extra falls back to id 0.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0))
            val manager = context
                .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cursor = manager.query(query)
            if (cursor.moveToFirst()) {
                if (cursor.count > 0) {
                    val status = cursor.getInt(cursor
                                                   .getColumnIndex(DownloadManager.COLUMN_STATUS))
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        var absoluteFilePath: String? = null
                        val absolutePath = cursor.getString(cursor.getColumnIndex("local_uri"))
                        if (absolutePath != null) {
                            val parseUri = Uri.parse(absolutePath)
                            val file = File(parseUri.path)
                            absoluteFilePath = file.absolutePath
                        }
                        ZYToast.toast(context, "下载完成，文件保存地址：$absoluteFilePath")
                    }
                }
            }
            cursor.close()
        }
    }
}
