/*
 * Records a check or download state code for the app's installed version name without blocking the
 * caller. Each call launches a coroutine in GlobalScope on the IO dispatcher, so the write
 * outlives the caller's own scope, and the returned Job lets the caller wait for it or cancel it.
 * The version name from the package manager becomes the row key, and the DAO's transactional
 * insert-or-update does the actual write.
 */
package com.peldebex.mobile.upgrade.db

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object UpgradeStateTableDaoHelp {
    fun insertOrUpdateCheckState(context: Context?, checkState: Int): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            // Any exception, such as a failed package lookup or a database error, is swallowed, so
            // the coroutine finishes without throwing.
            try {
                // A null context writes nothing, and the Job still completes normally.
                if (context != null) {
                    val versionName =
                        context.applicationContext.packageManager
                            .getPackageInfo(
                                context.applicationContext.packageName, 0
                            ).versionName
                    val upgradeStateTableDao = UpgradeStateTableDatabase.getInstance(context).upgradeSateDao()
                    upgradeStateTableDao.insertOrUpdateCheckState(versionName, checkState)
                }
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }

    fun insertOrUpdateDownloadState(context: Context?, downloadState: Int): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                if (context != null) {
                    val versionName =
                        context.applicationContext.packageManager
                            .getPackageInfo(
                                context.applicationContext.packageName, 0
                            ).versionName
                    val upgradeStateTableDao = UpgradeStateTableDatabase.getInstance(context).upgradeSateDao()
                    upgradeStateTableDao.insertOrUpdateDownloadState(versionName, downloadState)
                }
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }
}
