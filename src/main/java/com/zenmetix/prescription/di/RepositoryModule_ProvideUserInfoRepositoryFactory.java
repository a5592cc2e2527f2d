/*
 * Supplies UserInfoRepository to Dagger. It takes the preferences DataStore from its provider and
 * passes it to RepositoryModule.INSTANCE.provideUserInfoRepository, so this factory depends on the
 * DataStore factory being available in the graph.
 */
package com.zenmetix.prescription.di;

import androidx.datastore.core.DataStore;

import com.zenmetix.prescription.protobuf.UserPreferencesProtos;
import com.zenmetix.prescription.repository.UserInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvideUserInfoRepositoryFactory implements Factory<UserInfoRepository> {
  private final Provider<DataStore<UserPreferencesProtos.UserPreferences>> userDataStoreProvider;

  public RepositoryModule_ProvideUserInfoRepositoryFactory(
      Provider<DataStore<UserPreferencesProtos.UserPreferences>> userDataStoreProvider) {
    this.userDataStoreProvider = userDataStoreProvider;
  }

  @Override
  public UserInfoRepository get() {
    // The DataStore is requested from its provider on every call, and nothing here is cached, so
    // each get() builds the repository again through the module.
    return provideUserInfoRepository(userDataStoreProvider.get());
  }

  public static RepositoryModule_ProvideUserInfoRepositoryFactory create(
      Provider<DataStore<UserPreferencesProtos.UserPreferences>> userDataStoreProvider) {
    return new RepositoryModule_ProvideUserInfoRepositoryFactory(userDataStoreProvider);
  }

  public static UserInfoRepository provideUserInfoRepository(
      DataStore<UserPreferencesProtos.UserPreferences> userDataStore) {
    // A null return from the module method makes checkNotNullFromProvides throw
    // NullPointerException instead of injecting null.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideUserInfoRepository(userDataStore));
  }
}
