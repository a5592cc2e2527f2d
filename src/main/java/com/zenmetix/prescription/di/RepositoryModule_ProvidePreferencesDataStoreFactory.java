/*
 * Supplies the DataStore of UserPreferences to Dagger. Each get() fetches the Application from the
 * injected provider and passes it to RepositoryModule.INSTANCE.providePreferencesDataStore. The
 * factory caches nothing, so each get() calls the module method again.
 */
package com.zenmetix.prescription.di;

import android.app.Application;

import androidx.datastore.core.DataStore;

import com.zenmetix.prescription.protobuf.UserPreferencesProtos;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvidePreferencesDataStoreFactory implements Factory<DataStore<UserPreferencesProtos.UserPreferences>> {
  private final Provider<Application> applicationProvider;

  public RepositoryModule_ProvidePreferencesDataStoreFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DataStore<UserPreferencesProtos.UserPreferences> get() {
    return providePreferencesDataStore(applicationProvider.get());
  }

  public static RepositoryModule_ProvidePreferencesDataStoreFactory create(
      Provider<Application> applicationProvider) {
    return new RepositoryModule_ProvidePreferencesDataStoreFactory(applicationProvider);
  }

  public static DataStore<UserPreferencesProtos.UserPreferences> providePreferencesDataStore(Application application) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null store never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePreferencesDataStore(application));
  }
}
