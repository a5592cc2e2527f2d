/*
 * Entry point installed in the activity component. Hilt_FaceRecognitionActivity casts its
 * component to this interface and calls injectFaceRecognitionActivity to fill the activity's
 * injected fields.
 */
package com.zenmetix.prescription.ui.facerecognition;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FaceRecognitionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FaceRecognitionActivity_GeneratedInjector {
  void injectFaceRecognitionActivity(FaceRecognitionActivity faceRecognitionActivity);
}
