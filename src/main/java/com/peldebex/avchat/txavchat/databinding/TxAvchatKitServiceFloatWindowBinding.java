/*
 * Binds the tx_avchat_kit_service_float_window layout. inflate builds the tree and passes it to
 * bind, which finds the connecting image, the local and remote previews and the remote cover image
 * by ID and stores them with the root FrameLayout. floatContent is the root itself, not a
 * looked-up child. The first missing ID stops bind with a NullPointerException that names it.
 */
package com.peldebex.avchat.txavchat.databinding;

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

import com.peldebex.avchat.txavchat.R;

public final class TxAvchatKitServiceFloatWindowBinding implements ViewBinding {
  /**
   * Same object as floatContent; both hold the inflated root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView connectingImg;

  @NonNull
  public final FrameLayout floatContent;

  @NonNull
  public final LinearLayout localPreview;

  @NonNull
  public final LinearLayout remotePreview;

  @NonNull
  public final AppCompatImageView remotePreviewCoverImg;

  private TxAvchatKitServiceFloatWindowBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView connectingImg, @NonNull FrameLayout floatContent,
      @NonNull LinearLayout localPreview, @NonNull LinearLayout remotePreview,
      @NonNull AppCompatImageView remotePreviewCoverImg) {
    this.rootView = rootView;
    this.connectingImg = connectingImg;
    this.floatContent = floatContent;
    this.localPreview = localPreview;
    this.remotePreview = remotePreview;
    this.remotePreviewCoverImg = remotePreviewCoverImg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TxAvchatKitServiceFloatWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TxAvchatKitServiceFloatWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand, so bind gets the layout's own root. attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tx_avchat_kit_service_float_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TxAvchatKitServiceFloatWindowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID, which is then reported.
    int id;
    // id is set before each lookup, so a break leaves it on the view that was not found.
    missingId: {
      id = R.id.connecting_img;
      ImageView connectingImg = rootView.findViewById(id);
      if (connectingImg == null) {
        break missingId;
      }

      // A cast of the root with no lookup, so it cannot take the missing-view path.
      FrameLayout floatContent = (FrameLayout) rootView;

      id = R.id.local_preview;
      LinearLayout localPreview = rootView.findViewById(id);
      if (localPreview == null) {
        break missingId;
      }

      id = R.id.remote_preview;
      LinearLayout remotePreview = rootView.findViewById(id);
      if (remotePreview == null) {
        break missingId;
      }

      id = R.id.remote_preview_cover_img;
      // Typed AppCompatImageView, narrower than connectingImg's ImageView. A plain ImageView under
      // this ID would throw ClassCastException here.
      AppCompatImageView remotePreviewCoverImg = rootView.findViewById(id);
      if (remotePreviewCoverImg == null) {
        break missingId;
      }

      return new TxAvchatKitServiceFloatWindowBinding((FrameLayout) rootView, connectingImg,
          floatContent, localPreview, remotePreview, remotePreviewCoverImg);
    }
    // Reached only through a break; the resource name comes in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
