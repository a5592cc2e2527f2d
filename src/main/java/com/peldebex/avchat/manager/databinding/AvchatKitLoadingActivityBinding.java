/*
 * Binds the loading screen layout, whose ConstraintLayout root holds one ContentLoadingProgressBar
 * exposed as avchatKitProgress. Either inflate overload inflates avchat_kit_loading_activity and
 * hands the root to bind. bind finds the progress bar by id, or throws a NullPointerException
 * naming that id.
 */
package com.peldebex.avchat.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.peldebex.avchat.manager.R;

public final class AvchatKitLoadingActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar avchatKitProgress;

  private AvchatKitLoadingActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar avchatKitProgress) {
    this.rootView = rootView;
    this.avchatKitProgress = avchatKitProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvchatKitLoadingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached, ready for uses such as setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitLoadingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.avchat_kit_loading_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitLoadingActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avchat_kit_progress;
      ContentLoadingProgressBar avchatKitProgress = rootView.findViewById(id);
      if (avchatKitProgress == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after the progress bar is found, so a wrong root
      // type shows up here as ClassCastException, not as a missing view.
      return new AvchatKitLoadingActivityBinding((ConstraintLayout) rootView, avchatKitProgress);
    }
    // There is a single lookup, so the message can only name avchat_kit_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
