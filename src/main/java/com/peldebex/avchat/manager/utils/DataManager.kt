/*
 * Keeps one process-wide preferences DataStore and exposes generic set, remove and observe
 * operations keyed by typed preference keys. init must run before any other call, because
 * setValue, removeValue and getValue all read the lateinit dataStore and throw if it was never
 * assigned. Writes go through edit transactions, and reads map each preferences snapshot to the
 * value of one key.
 */
package com.peldebex.avchat.manager.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

/**
 * 统一预存数据管理
 */
object DataManager {
    /**
     * The preferencesDataStore delegate holds a single DataStore for this file name, so repeated
     * init calls get the same instance.
     */
    private val Context.preferencesStore: DataStore<Preferences> by preferencesDataStore(
        name = "av_chat_preferences"
    )
    private lateinit var dataStore: DataStore<Preferences>
    private fun getDataStore(context: Context) = context.preferencesStore
    fun init(context: Context) {
        dataStore = getDataStore(context)
    }

    suspend fun <T> setValue(key: Preferences.Key<T>, value: T) {
        dataStore.edit { preferences ->
            preferences[key] = value
        }
    }

    suspend fun <T> removeValue(key: Preferences.Key<T>) {
        dataStore.edit { preferences ->
            preferences.remove(key)
        }
    }

    fun <T> getValue(key: Preferences.Key<T>): Flow<T?> {
        // A read error is replaced by one empty snapshot, so collectors receive null once and the
        // flow then completes instead of throwing.
        val flow = dataStore.data.catch { exception ->
            emit(emptyPreferences())
        }
        return object : Flow<T?> {
            override suspend fun collect(collector: FlowCollector<T?>) {
                // Emits on every snapshot, so an unchanged key is emitted again whenever another
                // key changes; an absent key yields null.
                flow.collect {
                    collector.emit(it[key])
                }
            }

        }
    }
}
