package com.zenmetix.prescription.ui.facerecognition;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base activity that wires FaceRecognitionActivity into Hilt. Each constructor registers a
 * listener so injection runs once a context is available, and the activity component manager is
 * created lazily on first request. View models come from Hilt's factory wrapped around the default
 * one. inject() casts the component to FaceRecognitionActivity_GeneratedInjector and passes it
 * this activity.
 */
public abstract class Hilt_FaceRecognitionActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_FaceRecognitionActivity() {
    super();
    this._initHiltInternal();
  }

  public Hilt_FaceRecognitionActivity(int contentLayoutId) {
    super(contentLayoutId);
    this._initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile read skips the lock once the manager exists, and the
    // second check under the lock stops two threads from creating separate managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // The flag ensures injection happens at most once, even if the listener fires again or
    // inject() is called directly.
    if (!injected) {
      injected = true;
      ((FaceRecognitionActivity_GeneratedInjector) generatedComponent()).injectFaceRecognitionActivity(UnsafeCasts.<FaceRecognitionActivity>unsafeCast(this));
    }
  }
}
