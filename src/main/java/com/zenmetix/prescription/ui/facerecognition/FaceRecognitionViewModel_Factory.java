/*
 * Builds FaceRecognitionViewModel objects, each given the FaceRecognitionRepository that
 * repoProvider yields when get() runs.
 */
package com.zenmetix.prescription.ui.facerecognition;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FaceRecognitionViewModel_Factory implements Factory<FaceRecognitionViewModel> {
  private final Provider<FaceRecognitionRepository> repoProvider;

  public FaceRecognitionViewModel_Factory(Provider<FaceRecognitionRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public FaceRecognitionViewModel get() {
    // Every call performs a fresh provider lookup and a fresh construction; nothing is cached
    // here.
    return newInstance(repoProvider.get());
  }

  public static FaceRecognitionViewModel_Factory create(
      Provider<FaceRecognitionRepository> repoProvider) {
    return new FaceRecognitionViewModel_Factory(repoProvider);
  }

  /**
   * Used directly when the repository is already in hand.
   */
  public static FaceRecognitionViewModel newInstance(FaceRecognitionRepository repo) {
    return new FaceRecognitionViewModel(repo);
  }
}
