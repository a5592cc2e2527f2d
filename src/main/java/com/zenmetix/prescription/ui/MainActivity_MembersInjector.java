/*
 * Fills MainActivity's two repository fields from Dagger providers. injectMembers fetches one
 * instance from each provider and passes it to a static setter that writes the field directly.
 * Because those setters assign the fields from outside the class, MainActivity must keep both
 * fields non-private.
 */
package com.zenmetix.prescription.ui;

import com.zenmetix.prescription.repository.UserInfoRepository;
import com.zenmetix.prescription.repository.UtilsRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UserInfoRepository> userRepositoryProvider;

  private final Provider<UtilsRepository> utilsRepositoryProvider;

  public MainActivity_MembersInjector(Provider<UserInfoRepository> userRepositoryProvider,
      Provider<UtilsRepository> utilsRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.utilsRepositoryProvider = utilsRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<UserInfoRepository> userRepositoryProvider,
      Provider<UtilsRepository> utilsRepositoryProvider) {
    return new MainActivity_MembersInjector(userRepositoryProvider, utilsRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The user repository is set before the utils repository. Each injection asks both providers
    // again, so whether the activity shares instances with other classes depends on how those
    // providers are bound.
    injectUserRepository(instance, userRepositoryProvider.get());
    injectUtilsRepository(instance, utilsRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.zenmetix.prescription.ui.MainActivity.userRepository")
  public static void injectUserRepository(MainActivity instance,
      UserInfoRepository userRepository) {
    instance.userRepository = userRepository;
  }

  @InjectedFieldSignature("com.zenmetix.prescription.ui.MainActivity.utilsRepository")
  public static void injectUtilsRepository(MainActivity instance,
      UtilsRepository utilsRepository) {
    instance.utilsRepository = utilsRepository;
  }
}
