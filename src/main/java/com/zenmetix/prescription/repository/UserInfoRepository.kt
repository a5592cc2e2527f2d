/*
 * Reads and writes the user session in a DataStore<UserPreferences>. Reads come as a Flow that
 * re-emits after every change. Each write goes through updateData, which applies its builder
 * change to the latest stored value atomically, so concurrent saves do not overwrite each other.
 */
package com.zenmetix.prescription.repository

import androidx.datastore.core.DataStore
import com.zenmetix.prescription.protobuf.UserPreferencesProtos.UserPreferences
import com.zenmetix.prescription.utils.SingletonHolderSingleArg
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import java.io.IOException

class UserInfoRepository(
  private val dataStore: DataStore<UserPreferences>
) {

  /**
   * 从 DataStore 中获取 UserPreference
   */
  fun fetchUserInfoFlow(): Flow<UserPreferences> = dataStore.data
      .catch {
        // An IOException emits the empty default message instead of ending the flow with an error.
        // Any other exception still reaches collectors.
        if (it is IOException) {
          it.printStackTrace()
          emit(UserPreferences.getDefaultInstance())
        } else {
          throw it
        }
      }

  /**
   * Login stores the three credential fields and sets avchat to 0. The base URL fields stay as
   * they were.
   */
  suspend fun saveUserInfo(userId: String, token: String, mobile: String) {
    dataStore.updateData { preferences ->
      preferences.toBuilder()
          .setUserId(userId)
          .setToken(token)
          .setMobile(mobile)
          .setAvchat(0)
          .build()
    }
  }

  /**
   * Clears only the credentials and sets avchat to 2. Both base URL fields survive logout.
   */
  suspend fun logout() {
    dataStore.updateData { preferences ->
      preferences.toBuilder()
          .clearUserId()
          .clearToken()
          .clearMobile()
          .setAvchat(2)
          .build()
    }
  }

  suspend fun saveBaseUrl(baseUrl: String) {
    dataStore.updateData { preferences ->
      preferences.toBuilder().setBaseUrl(baseUrl).build()
    }
  }

  /**
   * Writes to the olderBaseUrl field, which is separate from baseUrl.
   */
  suspend fun saveOlderBaseUrl(baseUrl: String) {
    dataStore.updateData { preferences ->
      preferences.toBuilder().setOlderBaseUrl(baseUrl).build()
    }
  }

  /**
   * The companion extends SingletonHolderSingleArg, passing the constructor reference and taking
   * the DataStore as its argument.
   */
  companion object :
      SingletonHolderSingleArg<UserInfoRepository, DataStore<UserPreferences>>(::UserInfoRepository)

}
