/*
 * Builds UtilsRepository objects for Dagger, taking the UserInfoRepository from the provider
 * passed to the constructor.
 */
package com.zenmetix.prescription.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class UtilsRepository_Factory implements Factory<UtilsRepository> {
  private final Provider<UserInfoRepository> userInfoRepositoryProvider;

  public UtilsRepository_Factory(Provider<UserInfoRepository> userInfoRepositoryProvider) {
    this.userInfoRepositoryProvider = userInfoRepositoryProvider;
  }

  @Override
  public UtilsRepository get() {
    // Each call asks the provider for a repository and constructs a fresh UtilsRepository, so this
    // class keeps no instance between calls.
    return newInstance(userInfoRepositoryProvider.get());
  }

  public static UtilsRepository_Factory create(
      Provider<UserInfoRepository> userInfoRepositoryProvider) {
    return new UtilsRepository_Factory(userInfoRepositoryProvider);
  }

  /**
   * Static path for callers that already hold the dependency and need no provider.
   */
  public static UtilsRepository newInstance(UserInfoRepository userInfoRepository) {
    return new UtilsRepository(userInfoRepository);
  }
}
