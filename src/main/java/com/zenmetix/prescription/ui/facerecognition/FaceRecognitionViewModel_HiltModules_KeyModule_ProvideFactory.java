/*
 * Exposes the String returned by FaceRecognitionViewModel_HiltModules.KeyModule.provide() as a
 * Dagger binding, through one lazily created factory.
 */
package com.zenmetix.prescription.ui.facerecognition;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class FaceRecognitionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FaceRecognitionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide() returns null, so a null key fails here at
    // lookup rather than later in the code that uses it.
    return Preconditions.checkNotNullFromProvides(FaceRecognitionViewModel_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    private static final FaceRecognitionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FaceRecognitionViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
