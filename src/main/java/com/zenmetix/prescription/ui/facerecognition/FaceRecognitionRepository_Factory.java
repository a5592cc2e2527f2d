/*
 * Supplies FaceRecognitionRepository objects, which need no dependencies, through one shared
 * factory object.
 */
package com.zenmetix.prescription.ui.facerecognition;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class FaceRecognitionRepository_Factory implements Factory<FaceRecognitionRepository> {
  @Override
  public FaceRecognitionRepository get() {
    return newInstance();
  }

  public static FaceRecognitionRepository_Factory create() {
    // InstanceHolder is loaded only on first use, so class initialization creates the single
    // factory lazily and thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static FaceRecognitionRepository newInstance() {
    return new FaceRecognitionRepository();
  }

  public static final class InstanceHolder {
    private static final FaceRecognitionRepository_Factory INSTANCE = new FaceRecognitionRepository_Factory();

    private InstanceHolder() {}
  }
}
