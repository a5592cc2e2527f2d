/*
 * Binds the floating window layout under a FrameLayout root that is also exposed as floatContent.
 * It also holds a connecting ImageView, the SDK's AVChatSurfaceViewRenderer for the remote video,
 * and an AppCompatImageView named remotePreviewCoverImg. Both inflate overloads pass the inflated
 * tree to bind. bind looks up connecting_img, then remote_preview, then remote_preview_cover_img,
 * and throws on the first one absent, so a built binding holds all of them.
 */
package com.welletix.avchatkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.welletix.avchatkit.R;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

public final class AvchatKitServiceFloatWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView connectingImg;

  @NonNull
  public final FrameLayout floatContent;

  @NonNull
  public final AVChatSurfaceViewRenderer remotePreview;

  @NonNull
  public final AppCompatImageView remotePreviewCoverImg;

  private AvchatKitServiceFloatWindowBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView connectingImg, @NonNull FrameLayout floatContent,
      @NonNull AVChatSurfaceViewRenderer remotePreview,
      @NonNull AppCompatImageView remotePreviewCoverImg) {
    this.rootView = rootView;
    this.connectingImg = connectingImg;
    this.floatContent = floatContent;
    this.remotePreview = remotePreview;
    this.remotePreviewCoverImg = remotePreviewCoverImg;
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
    // parent only supplies layout params; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.avchat_kit_service_float_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitServiceFloatWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.connecting_img;
      ImageView connectingImg = rootView.findViewById(id);
      if (connectingImg == null) {
        break missingId;
      }

      // floatContent is the root itself, not a child lookup, so it has no id to check; the cast
      // fails if the root is not a FrameLayout.
      FrameLayout floatContent = (FrameLayout) rootView;

      id = R.id.remote_preview;
      // The view with this id must be an AVChatSurfaceViewRenderer at runtime; any other
      // SurfaceView type fails the cast at assignment with ClassCastException rather than breaking
      // out.
      AVChatSurfaceViewRenderer remotePreview = rootView.findViewById(id);
      if (remotePreview == null) {
        break missingId;
      }

      id = R.id.remote_preview_cover_img;
      // The cover must really be an AppCompatImageView; a plain ImageView with this id would fail
      // the cast when assigned.
      AppCompatImageView remotePreviewCoverImg = rootView.findViewById(id);
      if (remotePreviewCoverImg == null) {
        break missingId;
      }

      return new AvchatKitServiceFloatWindowBinding((FrameLayout) rootView, connectingImg,
          floatContent, remotePreview, remotePreviewCoverImg);
    }
    // Maps the last id tried to its package:type/name form, so the message points to the layout
    // entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
