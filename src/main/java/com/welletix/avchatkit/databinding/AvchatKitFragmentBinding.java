/*
 * Binds the call screen layout under a FrameLayout root. It exposes as public final fields the
 * surface and preview containers, the draggable small preview, the top, middle and bottom control
 * groups, the receive and refuse TextViews, a Chronometer and several text labels. Both inflate
 * overloads inflate the layout and pass the tree to bind. bind resolves every view in one pass and
 * builds the binding only if all of them are present. Nothing here changes view state after
 * binding; callers work with the fields directly.
 */
package com.welletix.avchatkit.databinding;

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

import com.welletix.avchatkit.R;
import com.welletix.avchatkit.widgets.DragFrameLayout;

public final class AvchatKitFragmentBinding implements ViewBinding {
  /**
   * rootView and parentLayout hold the same FrameLayout; getRoot returns this private copy.
   */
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
   * Not looked up by id: bind assigns the root view itself, so this field can never be the one
   * reported missing.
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
   * The view with this id must be a DragFrameLayout or a subclass at runtime, or bind fails with
   * ClassCastException at the lookup.
   */
  @NonNull
  public final DragFrameLayout smallSizePreviewLayout;

  @NonNull
  public final ImageView switchSmallView;

  @NonNull
  public final TextView titleName;

  /**
   * bind is the only caller and passes the views in field order. Several parameters share a type,
   * such as receive and refuse (both TextView) or the two preview LinearLayouts. If those
   * arguments were swapped, the code would still compile and the fields would silently point at
   * the wrong views.
   */
  private AvchatKitFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout avchatSurfaceLayout,
      @NonNull LinearLayout avchatVideoBottomControl,
      @NonNull RelativeLayout avchatVideoLayout, @NonNull TextView avchatVideoLogout,
      @NonNull LinearLayout avchatVideoMiddleControl,
      @NonNull TextView avchatVideoNickname, @NonNull TextView avchatVideoNotify,
      @NonNull LinearLayout avchatVideoRefuseReceive,
      @NonNull Chronometer avchatVideoTime, @NonNull RelativeLayout avchatVideoTopControl,
      @NonNull ImageView connectingImg, @NonNull TextView connectingTitleName,
      @NonNull LinearLayout largeSizePreview,
      @NonNull FrameLayout largeSizePreviewCoverImg, @NonNull TextView notificationLayout,
      @NonNull FrameLayout parentLayout, @NonNull TextView receive,
      @NonNull TextView refuse, @NonNull LinearLayout smallSizePreview,
      @NonNull FrameLayout smallSizePreviewCoverImg,
      @NonNull DragFrameLayout smallSizePreviewLayout,
      @NonNull ImageView switchSmallView, @NonNull TextView titleName) {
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since the root is added with addView after
    // inflating unattached.
    View root = inflater.inflate(R.layout.avchat_kit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in alphabetical order of field name, not layout order. If both connecting_img
    // and title_name are absent, id is R.id.connecting_img at the break, so that is the only one
    // named in the exception.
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

      id = R.id.avchat_video_refuse_receive;
      LinearLayout avchatVideoRefuseReceive = rootView.findViewById(id);
      if (avchatVideoRefuseReceive == null) {
        break missingId;
      }

      id = R.id.avchat_video_time;
      // The Chronometer type is enforced at assignment; a plain TextView with this id would throw
      // ClassCastException instead of breaking out of the block.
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

      // This id, notificationLayout and smallSizePreviewCoverImg are named in camel case, unlike
      // the snake-case ids around them, so any rename in the layout must match these exact R.id
      // names.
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

      // Casting the root here throws ClassCastException, which skips every later lookup, if the
      // layout's top element is not a FrameLayout.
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
      // findViewById searches the whole subtree, so this view may sit at any depth, for example
      // inside a preview container, and still be found.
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

      // All views were found. The same root object is passed both as rootView and as parentLayout.
      return new AvchatKitFragmentBinding((FrameLayout) rootView, avchatSurfaceLayout,
          avchatVideoBottomControl, avchatVideoLayout, avchatVideoLogout, avchatVideoMiddleControl,
          avchatVideoNickname, avchatVideoNotify, avchatVideoRefuseReceive, avchatVideoTime,
          avchatVideoTopControl, connectingImg, connectingTitleName, largeSizePreview,
          largeSizePreviewCoverImg, notificationLayout, parentLayout, receive, refuse,
          smallSizePreview, smallSizePreviewCoverImg, smallSizePreviewLayout, switchSmallView,
          titleName);
    }
    // getResourceName turns the integer id into a package:type/name string, so the message names
    // the absent view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
