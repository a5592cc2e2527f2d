/*
 * Entry point installed in the fragment component, through which Hilt fills a
 * FaceRecognitionFragment's injected fields via injectFaceRecognitionFragment.
 */
package com.zenmetix.prescription.ui.facerecognition;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FaceRecognitionFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FaceRecognitionFragment_GeneratedInjector {
  void injectFaceRecognitionFragment(FaceRecognitionFragment faceRecognitionFragment);
}
