/*
 * Hands out the process-wide data source singletons, so callers reach one shared instance per
 * table without building them.
 */
package com.welvedex.zytracker.data.source

import android.content.Context

import com.welvedex.zytracker.data.bean.LogInfo
import com.welvedex.zytracker.data.bean.TrackerInfo

class DataSourceFactory {

    companion object {
        @JvmStatic
        fun getDataSource(context: Context): EventDataSource<TrackerInfo> {
            return TrackerInfoDataSource.getInstance(context)
        }

        @JvmStatic
        fun getDataSource(type: String,context: Context) : EventDataSource<*> {
            return TrackerEventDataSource.getInstance(context)
        }

        @JvmStatic
        fun getLogDataSource(context: Context): EventDataSource<LogInfo> {
            return LogInfoDataSource.getInstance(context)
        }
    }

}
