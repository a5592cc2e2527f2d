/*
 * Binds the fragment layout to typed public fields, one per view with an id, plus the root.
 * inflate builds the tree detached, optionally adds it to the given parent, and passes it to bind.
 * bind looks each child up by id in a fixed order, stops at the first one not found, and throws
 * naming that id. Only a fully resolved tree reaches the private constructor, so every field of a
 * returned binding is non-null and never reassigned. parentLayout is the root itself rather than a
 * looked-up child.
 */
package com.peldebex.avchat.yxavchat.databinding;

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
import androidx.viewbinding.ViewBinding;

import com.peldebex.avchat.manager.widget.DragFrameLayout;
import com.peldebex.avchat.yxavchat.R;

public final class AvchatKitFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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
   * Typed as Chronometer, so the layout element with this id must be that class or a subclass, or
   * the assignment from findViewById fails at runtime with ClassCastException.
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
  public final TextView notificationLayout;

  /**
   * Not found by id: bind assigns the root view here, so it is the same object getRoot returns.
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
   * Typed as the project's DragFrameLayout, so the layout must declare that class for this id.
   */
  @NonNull
  public final DragFrameLayout smallSizePreviewLayout;

  @NonNull
  public final ImageView switchSmallView;

  @NonNull
  public final TextView titleName;

  /**
   * Only bind calls this, after each argument has been checked, so the nulls the annotations
   * forbid cannot arrive here. Argument order must match the call at the end of bind; several
   * parameters share a type, so a swap would still compile and bind the wrong view to a field.
   */
  private AvchatKitFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout avchatSurfaceLayout, @NonNull LinearLayout avchatVideoBottomControl,
      @NonNull RelativeLayout avchatVideoLayout, @NonNull TextView avchatVideoLogout,
      @NonNull LinearLayout avchatVideoMiddleControl, @NonNull TextView avchatVideoNickname,
      @NonNull TextView avchatVideoNotify, @NonNull LinearLayout avchatVideoRefuseReceive,
      @NonNull Chronometer avchatVideoTime, @NonNull RelativeLayout avchatVideoTopControl,
      @NonNull ImageView connectingImg, @NonNull TextView connectingTitleName,
      @NonNull LinearLayout largeSizePreview, @NonNull FrameLayout largeSizePreviewCoverImg,
      @NonNull TextView notificationLayout, @NonNull FrameLayout parentLayout,
      @NonNull TextView receive, @NonNull TextView refuse, @NonNull LinearLayout smallSizePreview,
      @NonNull FrameLayout smallSizePreviewCoverImg,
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
  public static AvchatKitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root takes no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true the inflater returns the
    // parent rather than the layout's own root, and bind needs that root; addView then does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.avchat_kit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the tree whether or not it was attached, so an attached tree that lacks a view
    // is already in parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static AvchatKitFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Each lookup sets id before searching, so on a break id names the view that was absent and
    // the later lookups are skipped; only when every lookup succeeds does control reach the
    // return.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // sequence is reported.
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

      id = R.id.avchat_video_refuse_receive;
      LinearLayout avchatVideoRefuseReceive = rootView.findViewById(id);
      if (avchatVideoRefuseReceive == null) {
        break missingId;
      }

      id = R.id.avchat_video_time;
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

      // These ids are camelCase while most here are snake_case; the R field name must match the id
      // as written in the layout for this line to compile.
      id = R.id.largeSizePreviewCoverImg;
      FrameLayout largeSizePreviewCoverImg = rootView.findViewById(id);
      if (largeSizePreviewCoverImg == null) {
        break missingId;
      }

      id = R.id.notificationLayout;
      TextView notificationLayout = rootView.findViewById(id);
      if (notificationLayout == null) {
        break missingId;
      }

      // The root doubles as parentLayout; this needs no lookup or null check, but a root that is
      // not a FrameLayout throws ClassCastException here.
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

      id = R.id.title_name;
      TextView titleName = rootView.findViewById(id);
      if (titleName == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the root is cast again for the private
      // rootView field.
      return new AvchatKitFragmentBinding((FrameLayout) rootView, avchatSurfaceLayout,
          avchatVideoBottomControl, avchatVideoLayout, avchatVideoLogout, avchatVideoMiddleControl,
          avchatVideoNickname, avchatVideoNotify, avchatVideoRefuseReceive, avchatVideoTime,
          avchatVideoTopControl, connectingImg, connectingTitleName, largeSizePreview,
          largeSizePreviewCoverImg, notificationLayout, parentLayout, receive, refuse,
          smallSizePreview, smallSizePreviewCoverImg, smallSizePreviewLayout, switchSmallView,
          titleName);
    }
    // Reached only through a break; getResourceName turns the failed id into its
    // package:type/entry form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
