/*
 * Tells Hilt how to build the app-wide user-preferences DataStore and the UserInfoRepository that
 * reads it, one of each per singleton component; the repository provider receives the DataStore
 * from the first provider.
 */
package com.zenmetix.prescription.di

import android.app.Application
import androidx.datastore.core.DataStore
import com.zenmetix.prescription.protobuf.UserPreferencesProtos
import com.zenmetix.prescription.protobuf.userDataStore
import com.zenmetix.prescription.repository.UserInfoRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    @Singleton
    fun providePreferencesDataStore(application: Application): DataStore<UserPreferencesProtos.UserPreferences> {
        return application.userDataStore
    }

    @Provides
    @Singleton
    fun provideUserInfoRepository(userDataStore: DataStore<UserPreferencesProtos.UserPreferences>): UserInfoRepository {
        // The repository is obtained through its own getInstance with the injected DataStore, not
        // through a constructor.
        return UserInfoRepository.getInstance(userDataStore)
    }
}
