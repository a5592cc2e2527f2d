/*
 * Wraps the inflated confirm-dialog layout so callers reach its title, message, cancel and sure
 * buttons and two divider views through typed final fields instead of repeated lookups. Both
 * inflate overloads end in bind, which looks up six ids in a fixed order under the root. It builds
 * the object only when all six are found, and otherwise throws naming the first id that was
 * absent.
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

public final class AvchatKitConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView dialogCancelBtn;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogSureBtn;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View middleLine;

  /**
   * Private, so every instance comes from bind and holds views that were each found under
   * rootView.
   */
  private AvchatKitConfirmDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull TextView dialogCancelBtn,
      @NonNull TextView dialogMessage, @NonNull TextView dialogSureBtn,
      @NonNull TextView dialogTitle, @NonNull View middleLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.dialogCancelBtn = dialogCancelBtn;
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
  public static AvchatKitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root gets layout parameters fitting that parent. Attaching
    // is done separately by addView, so bind sees the same bare root either way.
    View root = inflater.inflate(R.layout.avchat_kit_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitConfirmDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds the id that was not found.
    int id;
    // A labeled block gives every failed lookup one exit: each break skips the constructor and
    // lands on the error path with id still set.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.dialog_cancel_btn;
      TextView dialogCancelBtn = rootView.findViewById(id);
      if (dialogCancelBtn == null) {
        break missingId;
      }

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

      // The root must be a ConstraintLayout, and that cast runs only after all six lookups
      // succeed.
      return new AvchatKitConfirmDialogBinding((ConstraintLayout) rootView, bottomLine,
          dialogCancelBtn, dialogMessage, dialogSureBtn, dialogTitle, middleLine);
    }
    // Builds the message from the resource name of the id that failed. For example, if
    // dialog_cancel_btn is absent, bottom_line is checked first and passes, then the message names
    // dialog_cancel_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
