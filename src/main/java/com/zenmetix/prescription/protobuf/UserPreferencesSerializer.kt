/*
 * Lets Jetpack DataStore store UserPreferences as a protobuf file. DataStore calls readFrom to
 * parse the stored bytes and writeTo to persist each update. The userDataStore extension on
 * Context ties this serializer to the file "user_prefs.pb".
 */
package com.zenmetix.prescription.protobuf

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.dataStore
import com.zenmetix.prescription.protobuf.UserPreferencesProtos.UserPreferences
import java.io.InputStream
import java.io.OutputStream

object UserPreferencesSerializer : Serializer<UserPreferences> {
  override suspend fun readFrom(input: InputStream): UserPreferences {
    try {
      return UserPreferences.parseFrom(input)
    } catch (exception: Exception) {
      // Any parse failure is rethrown as CorruptionException, the type DataStore uses to flag a
      // damaged file.
      throw CorruptionException("Cannot read proto.", exception)
    }
  }

  /**
   * DataStore serves this empty message when the file does not exist yet.
   */
  override val defaultValue: UserPreferences
    get() = UserPreferences.getDefaultInstance()

  override suspend fun writeTo(t: UserPreferences, output: OutputStream) = t.writeTo(output)
}

/**
 * The dataStore delegate keeps one DataStore per process for this file, so every Context shares
 * it.
 */
val Context.userDataStore: DataStore<UserPreferences> by dataStore(
  fileName = "user_prefs.pb",
  serializer = UserPreferencesSerializer
)
