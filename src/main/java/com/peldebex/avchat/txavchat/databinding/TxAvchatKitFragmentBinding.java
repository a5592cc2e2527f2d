/*
 * Binds the tx_avchat_kit_fragment layout to typed fields. inflate builds the tree and hands it to
 * bind, which looks up every child by ID and passes them with the root FrameLayout to the private
 * constructor. Lookups run in a fixed order and stop at the first missing ID, which is reported in
 * a NullPointerException. parentLayout is the root itself rather than a looked-up child.
 */
package com.peldebex.avchat.txavchat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldebex.avchat.manager.widget.DragFrameLayout;
import com.peldebex.avchat.txavchat.R;

public final class TxAvchatKitFragmentBinding implements ViewBinding {
  /**
   * Same object as parentLayout; exposed through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and non-null once bind returns. Nothing clears them, so the binding
   * holds these views for as long as it lives.
   */
  @NonNull
  public final FrameLayout avchatSurfaceLayout;

  @NonNull
  public final LinearLayout avchatVideoBottomControl;

  @NonNull
  public final RelativeLayout avchatVideoLayout;

  @NonNull
  public final TextView avchatVideoLogout;

  @NonNull
  public final LinearLayout avchatVideoMiddleControl;

  @NonNull
  public final TextView avchatVideoNickname;

  @NonNull
  public final TextView avchatVideoNotify;

  @NonNull
  public final LinearLayout avchatVideoRefuseReceive;

  /**
   * Only held here; starting, stopping or resetting the count is left to callers.
   */
  @NonNull
  public final Chronometer avchatVideoTime;

  @NonNull
  public final RelativeLayout avchatVideoTopControl;

  @NonNull
  public final ImageView connectingImg;

  @NonNull
  public final TextView connectingTitleName;

  @NonNull
  public final LinearLayout largeSizePreview;

  @NonNull
  public final FrameLayout largeSizePreviewCoverImg;

  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final TextView notificationLayout;

  /**
   * Not a child: bind stores the root here, so this is the same view that getRoot returns.
   */
  @NonNull
  public final FrameLayout parentLayout;

  @NonNull
  public final TextView receive;

  @NonNull
  public final TextView refuse;

  @NonNull
  public final LinearLayout smallSizePreview;

  @NonNull
  public final FrameLayout smallSizePreviewCoverImg;

  /**
   * Typed as DragFrameLayout, so the view under this ID must be that class or a subclass.
   */
  @NonNull
  public final DragFrameLayout smallSizePreviewLayout;

  @NonNull
  public final ImageView switchSmallView;

  @NonNull
  public final TextView titleName;

  /**
   * bind must pass the parameters in exactly this order. Many share a type, and a swap would still
   * compile but bind the wrong view.
   */
  private TxAvchatKitFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout avchatSurfaceLayout, @NonNull LinearLayout avchatVideoBottomControl,
      @NonNull RelativeLayout avchatVideoLayout, @NonNull TextView avchatVideoLogout,
      @NonNull LinearLayout avchatVideoMiddleControl, @NonNull TextView avchatVideoNickname,
      @NonNull TextView avchatVideoNotify, @NonNull LinearLayout avchatVideoRefuseReceive,
      @NonNull Chronometer avchatVideoTime, @NonNull RelativeLayout avchatVideoTopControl,
      @NonNull ImageView connectingImg, @NonNull TextView connectingTitleName,
      @NonNull LinearLayout largeSizePreview, @NonNull FrameLayout largeSizePreviewCoverImg,
      @NonNull ConstraintLayout loading, @NonNull TextView notificationLayout,
      @NonNull FrameLayout parentLayout, @NonNull TextView receive, @NonNull TextView refuse,
      @NonNull LinearLayout smallSizePreview, @NonNull FrameLayout smallSizePreviewCoverImg,
      @NonNull DragFrameLayout smallSizePreviewLayout, @NonNull ImageView switchSmallView,
      @NonNull TextView titleName) {
    this.rootView = rootView;
    this.avchatSurfaceLayout = avchatSurfaceLayout;
    this.avchatVideoBottomControl = avchatVideoBottomControl;
    this.avchatVideoLayout = avchatVideoLayout;
    this.avchatVideoLogout = avchatVideoLogout;
    this.avchatVideoMiddleControl = avchatVideoMiddleControl;
    this.avchatVideoNickname = avchatVideoNickname;
    this.avchatVideoNotify = avchatVideoNotify;
    this.avchatVideoRefuseReceive = avchatVideoRefuseReceive;
    this.avchatVideoTime = avchatVideoTime;
    this.avchatVideoTopControl = avchatVideoTopControl;
    this.connectingImg = connectingImg;
    this.connectingTitleName = connectingTitleName;
    this.largeSizePreview = largeSizePreview;
    this.largeSizePreviewCoverImg = largeSizePreviewCoverImg;
    this.loading = loading;
    this.notificationLayout = notificationLayout;
    this.parentLayout = parentLayout;
    this.receive = receive;
    this.refuse = refuse;
    this.smallSizePreview = smallSizePreview;
    this.smallSizePreviewCoverImg = smallSizePreviewCoverImg;
    this.smallSizePreviewLayout = smallSizePreviewLayout;
    this.switchSmallView = switchSmallView;
    this.titleName = titleName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TxAvchatKitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TxAvchatKitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is this layout's root, not the
    // parent. A parent still supplies layout params, and a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.tx_avchat_kit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TxAvchatKitFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID, which is then reported.
    int id;
    // Each step stores the ID before its lookup, so a break leaves id on the first view not found
    // and the later lookups never run.
    missingId: {
      id = R.id.avchat_surface_layout;
      FrameLayout avchatSurfaceLayout = rootView.findViewById(id);
      if (avchatSurfaceLayout == null) {
        break missingId;
      }

      id = R.id.avchat_video_bottom_control;
      LinearLayout avchatVideoBottomControl = rootView.findViewById(id);
      if (avchatVideoBottomControl == null) {
        break missingId;
      }

      id = R.id.avchat_video_layout;
      RelativeLayout avchatVideoLayout = rootView.findViewById(id);
      if (avchatVideoLayout == null) {
        break missingId;
      }

      id = R.id.avchat_video_logout;
      TextView avchatVideoLogout = rootView.findViewById(id);
      if (avchatVideoLogout == null) {
        break missingId;
      }

      id = R.id.avchat_video_middle_control;
      LinearLayout avchatVideoMiddleControl = rootView.findViewById(id);
      if (avchatVideoMiddleControl == null) {
        break missingId;
      }

      id = R.id.avchat_video_nickname;
      TextView avchatVideoNickname = rootView.findViewById(id);
      if (avchatVideoNickname == null) {
        break missingId;
      }

      id = R.id.avchat_video_notify;
      TextView avchatVideoNotify = rootView.findViewById(id);
      if (avchatVideoNotify == null) {
        break missingId;
      }

      // This is the LinearLayout; receive and refuse are separate TextView lookups further down.
      id = R.id.avchat_video_refuse_receive;
      LinearLayout avchatVideoRefuseReceive = rootView.findViewById(id);
      if (avchatVideoRefuseReceive == null) {
        break missingId;
      }

      id = R.id.avchat_video_time;
      // findViewById infers its type from the variable. A view of another class under this ID
      // throws ClassCastException here, not the missing-view error.
      Chronometer avchatVideoTime = rootView.findViewById(id);
      if (avchatVideoTime == null) {
        break missingId;
      }

      id = R.id.avchat_video_top_control;
      RelativeLayout avchatVideoTopControl = rootView.findViewById(id);
      if (avchatVideoTopControl == null) {
        break missingId;
      }

      id = R.id.connecting_img;
      ImageView connectingImg = rootView.findViewById(id);
      if (connectingImg == null) {
        break missingId;
      }

      id = R.id.connecting_title_name;
      TextView connectingTitleName = rootView.findViewById(id);
      if (connectingTitleName == null) {
        break missingId;
      }

      id = R.id.large_size_preview;
      LinearLayout largeSizePreview = rootView.findViewById(id);
      if (largeSizePreview == null) {
        break missingId;
      }

      id = R.id.largeSizePreviewCoverImg;
      FrameLayout largeSizePreviewCoverImg = rootView.findViewById(id);
      if (largeSizePreviewCoverImg == null) {
        break missingId;
      }

      id = R.id.loading;
      ConstraintLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // Must be a TextView in the layout, since the variable is typed TextView.
      id = R.id.notificationLayout;
      TextView notificationLayout = rootView.findViewById(id);
      if (notificationLayout == null) {
        break missingId;
      }

      // Taken from the root by a cast with no ID lookup, so it can never trigger the missing-view
      // path. The cast fails if the root is not a FrameLayout.
      FrameLayout parentLayout = (FrameLayout) rootView;

      id = R.id.receive;
      TextView receive = rootView.findViewById(id);
      if (receive == null) {
        break missingId;
      }

      id = R.id.refuse;
      TextView refuse = rootView.findViewById(id);
      if (refuse == null) {
        break missingId;
      }

      id = R.id.small_size_preview;
      LinearLayout smallSizePreview = rootView.findViewById(id);
      if (smallSizePreview == null) {
        break missingId;
      }

      id = R.id.smallSizePreviewCoverImg;
      FrameLayout smallSizePreviewCoverImg = rootView.findViewById(id);
      if (smallSizePreviewCoverImg == null) {
        break missingId;
      }

      id = R.id.small_size_preview_layout;
      DragFrameLayout smallSizePreviewLayout = rootView.findViewById(id);
      if (smallSizePreviewLayout == null) {
        break missingId;
      }

      id = R.id.switch_small_view;
      ImageView switchSmallView = rootView.findViewById(id);
      if (switchSmallView == null) {
        break missingId;
      }

      // Last lookup; if it passes, every required child has been found.
      id = R.id.title_name;
      TextView titleName = rootView.findViewById(id);
      if (titleName == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded. The root is cast again here for the
      // rootView field.
      return new TxAvchatKitFragmentBinding((FrameLayout) rootView, avchatSurfaceLayout,
          avchatVideoBottomControl, avchatVideoLayout, avchatVideoLogout, avchatVideoMiddleControl,
          avchatVideoNickname, avchatVideoNotify, avchatVideoRefuseReceive, avchatVideoTime,
          avchatVideoTopControl, connectingImg, connectingTitleName, largeSizePreview,
          largeSizePreviewCoverImg, loading, notificationLayout, parentLayout, receive, refuse,
          smallSizePreview, smallSizePreviewCoverImg, smallSizePreviewLayout, switchSmallView,
          titleName);
    }
    // getResourceName gives the package:type/entry form, so the message names the exact layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
