/*
 * Binds the logout dialog layout: title, message, one sure button and a middle_line divider, with
 * no cancel button or bottom line. bind checks four ids in the order message, sure button, title,
 * middle line. It stops at the first one absent and reports it by resource name in a
 * NullPointerException. The fields are final and set once in the private constructor, so each
 * binding stays tied to the views found when it was built.
 */
package com.peldebex.avchat.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldebex.avchat.manager.R;

public final class AvchatKitLogoutDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogSureBtn;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View middleLine;

  private AvchatKitLogoutDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogMessage, @NonNull TextView dialogSureBtn,
      @NonNull TextView dialogTitle, @NonNull View middleLine) {
    this.rootView = rootView;
    this.dialogMessage = dialogMessage;
    this.dialogSureBtn = dialogSureBtn;
    this.dialogTitle = dialogTitle;
    this.middleLine = middleLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvchatKitLogoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller decides where the detached root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitLogoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attaching, when requested, is done by the
    // explicit addView.
    View root = inflater.inflate(R.layout.avchat_kit_logout_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitLogoutDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor.
    missingId: {
      id = R.id.dialog_message;
      TextView dialogMessage = rootView.findViewById(id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_sure_btn;
      TextView dialogSureBtn = rootView.findViewById(id);
      if (dialogSureBtn == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.middle_line;
      View middleLine = rootView.findViewById(id);
      if (middleLine == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and happens only after all four views are found.
      return new AvchatKitLogoutDialogBinding((ConstraintLayout) rootView, dialogMessage,
          dialogSureBtn, dialogTitle, middleLine);
    }
    // Only the first missing id is reported: if both dialog_title and middle_line are absent,
    // dialog_title is checked first, so the message names only it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
