/*
 * Binds the tx_avchat_kit_activity layout to typed fields. inflate builds the view tree, adds it
 * to the parent when asked, and passes it to bind. bind finds the container frame and the badge by
 * ID and keeps them with the root ConstraintLayout. A missing view ends in a NullPointerException
 * that names its ID.
 */
package com.peldebex.avchat.txavchat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldebex.avchat.manager.utils.BadgeView;
import com.peldebex.avchat.txavchat.R;

public final class TxAvchatKitActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final BadgeView txDebugBadge;

  private TxAvchatKitActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull BadgeView txDebugBadge) {
    this.rootView = rootView;
    this.container = container;
    this.txDebugBadge = txDebugBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TxAvchatKitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored until the root is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TxAvchatKitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so root stays the inflated view rather than the
    // parent. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tx_avchat_kit_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TxAvchatKitActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID, which is then reported.
    int id;
    // id is set before each lookup, so on break it names the view that was not found.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tx_debug_badge;
      BadgeView txDebugBadge = rootView.findViewById(id);
      if (txDebugBadge == null) {
        break missingId;
      }

      return new TxAvchatKitActivityBinding((ConstraintLayout) rootView, container, txDebugBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
