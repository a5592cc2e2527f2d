/*
 * Wraps the activity layout's root and two of its child views in a view binding. inflate builds
 * the view tree without attaching it, optionally adds it to a parent, and hands it to bind. bind
 * finds each child by id and fails on the first one that is absent. The fields are set once in the
 * private constructor, so a binding can only come out of bind after both children were found.
 */
package com.peldebex.avchat.yxavchat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldebex.avchat.manager.utils.BadgeView;
import com.peldebex.avchat.yxavchat.R;

public final class AvchatKitActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is how ViewBinding hands out the layout's
   * top view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final BadgeView yxDebugBadge;

  private AvchatKitActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull BadgeView yxDebugBadge) {
    this.rootView = rootView;
    this.container = container;
    this.yxDebugBadge = yxDebugBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvchatKitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params from it, but attachToRoot is false and
    // the adding is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.avchat_kit_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.yx_debug_badge;
      BadgeView yxDebugBadge = rootView.findViewById(id);
      if (yxDebugBadge == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here instead of the missing-view exception.
      return new AvchatKitActivityBinding((ConstraintLayout) rootView, container, yxDebugBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
