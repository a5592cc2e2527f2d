/*
 * Binds the float-window layout to typed fields. inflate builds the tree, and bind looks up three
 * children by id in order; the first one absent stops the lookups and is reported by its resource
 * name. floatContent is not looked up but is the root itself, so it and getRoot return the same
 * FrameLayout.
 */
package com.peldebex.avchat.yxavchat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.peldebex.avchat.yxavchat.R;

public final class AvchatKitServiceFloatWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView connectingImg;

  /**
   * Same object as rootView; both point at the layout's top FrameLayout.
   */
  @NonNull
  public final FrameLayout floatContent;

  @NonNull
  public final AppCompatImageView remotePreviewCoverImg;

  @NonNull
  public final LinearLayout smallSizePreview;

  private AvchatKitServiceFloatWindowBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView connectingImg, @NonNull FrameLayout floatContent,
      @NonNull AppCompatImageView remotePreviewCoverImg, @NonNull LinearLayout smallSizePreview) {
    this.rootView = rootView;
    this.connectingImg = connectingImg;
    this.floatContent = floatContent;
    this.remotePreviewCoverImg = remotePreviewCoverImg;
    this.smallSizePreview = smallSizePreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvchatKitServiceFloatWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitServiceFloatWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take the parent's layout params;
    // the manual addView below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.avchat_kit_service_float_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitServiceFloatWindowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.connecting_img;
      ImageView connectingImg = rootView.findViewById(id);
      if (connectingImg == null) {
        break missingId;
      }

      // No null check is needed because the root is the view passed in, but the cast fails with
      // ClassCastException if the top element is not a FrameLayout.
      FrameLayout floatContent = (FrameLayout) rootView;

      id = R.id.remote_preview_cover_img;
      AppCompatImageView remotePreviewCoverImg = rootView.findViewById(id);
      if (remotePreviewCoverImg == null) {
        break missingId;
      }

      id = R.id.small_size_preview;
      LinearLayout smallSizePreview = rootView.findViewById(id);
      if (smallSizePreview == null) {
        break missingId;
      }

      return new AvchatKitServiceFloatWindowBinding((FrameLayout) rootView, connectingImg,
          floatContent, remotePreviewCoverImg, smallSizePreview);
    }
    // Reached only via break, so id holds the one lookup that returned null; getResourceName turns
    // it into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
