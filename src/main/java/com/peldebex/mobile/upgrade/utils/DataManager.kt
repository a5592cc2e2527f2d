/*
 * Stores key-value settings in a Preferences DataStore named zy_upgrade. init must run first;
 * before that, setValue does nothing and getValue returns null.
 */
package com.peldebex.mobile.upgrade.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 *  单独做 KEY VALUE 本地存储类
 */
internal object DataManager {
    private var dataStore: DataStore<Preferences>? = null

    /**
     *  存储值
     */
    suspend fun <T> setValue(key: Preferences.Key<T>, value: T) {
        // Before init this is skipped silently, so the value is not stored.
        dataStore?.edit { mutablePreferences ->
            mutablePreferences[key] = value
        }
    }

    /**
     * 获取值
     */
    fun <T> getValue(key: Preferences.Key<T>): Flow<T?>? {
        // Any read error is replaced by empty preferences, so the flow emits null for the key
        // instead of failing.
        return dataStore?.data?.catch {
            emit(emptyPreferences())
        }?.map { preferences ->
            preferences[key]
        }
    }

    fun init(context: Context) {
        this.dataStore = context.dataStore
    }

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "zy_upgrade")
}
