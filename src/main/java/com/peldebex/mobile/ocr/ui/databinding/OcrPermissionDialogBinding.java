/*
 * Inflates the permission dialog layout and holds its root LinearLayout and three TextViews.
 * inflate passes the root to bind. bind looks up each view in turn and throws, naming the
 * resource, at the first one it cannot find.
 */
package com.peldebex.mobile.ocr.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.peldebex.mobile.ocr.ui.R;

/**
 * View binding of layout ocr_permission_dialog (what the build's view binding would generate).
 */
public final class OcrPermissionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogSureBtn;

  @NonNull
  public final TextView dialogTitle;

  private OcrPermissionDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogMessage,
      @NonNull TextView dialogSureBtn, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogMessage = dialogMessage;
    this.dialogSureBtn = dialogSureBtn;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OcrPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the parent only supplies layout parameters. The
    // root is added to the parent separately when requested.
    View root = inflater.inflate(R.layout.ocr_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OcrPermissionDialogBinding bind(@NonNull View rootView) {
    // The id is tracked so that a failure reports the first view that was not found.
    int id = R.id.dialog_message;
    TextView dialogMessage = rootView.findViewById(id);
    if (dialogMessage != null) {
      id = R.id.dialog_sure_btn;
      TextView dialogSureBtn = rootView.findViewById(id);
      if (dialogSureBtn != null) {
        id = R.id.dialog_title;
        TextView dialogTitle = rootView.findViewById(id);
        if (dialogTitle != null) {
          // The root must be a LinearLayout, otherwise the cast throws.
          return new OcrPermissionDialogBinding((LinearLayout) rootView, dialogMessage, dialogSureBtn, dialogTitle);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
