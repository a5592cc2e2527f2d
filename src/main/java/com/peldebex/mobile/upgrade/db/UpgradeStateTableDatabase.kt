/*
 * Room database for the single upgrade_state table, stored in app_upgrade.db and handed out as one
 * lazily created instance per process.
 */
package com.peldebex.mobile.upgrade.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [UpgradeStateTable::class], version = 1, exportSchema = false)
abstract class UpgradeStateTableDatabase : RoomDatabase() {

  abstract fun upgradeSateDao(): UpgradeStateTableDao

  companion object {

    @Volatile
    private var INSTANCE: UpgradeStateTableDatabase? = null

    /**
     * The volatile field is read first without a lock, then checked again inside synchronized, so
     * only one instance is built.
     */
    fun getInstance(context: Context): UpgradeStateTableDatabase = INSTANCE ?: synchronized(this) {
      INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
    }

    private fun buildDatabase(context: Context): UpgradeStateTableDatabase {
      // Uses the application context so the shared instance holds no caller's activity.
      return Room.databaseBuilder(context.applicationContext, UpgradeStateTableDatabase::class.java, "app_upgrade.db")
        .build()
    }
  }

}
