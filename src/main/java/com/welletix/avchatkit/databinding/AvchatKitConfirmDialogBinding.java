/*
 * Binds the confirm dialog layout: a title, a message, cancel and confirm TextViews, and two
 * divider Views, all under a ConstraintLayout root. Callers either inflate the layout, optionally
 * adding it to a parent, or pass an existing tree to bind. Every path ends in bind, which looks up
 * the six views in a fixed order and stops at the first one missing. Because of this, a binding
 * that is built never holds a null view.
 */
package com.welletix.avchatkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welletix.avchatkit.R;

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
   * Private, so bind is the only code that builds an instance, and it does so only after every
   * view has been found.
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets fitting layout params; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.avchat_kit_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitConfirmDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if the layout lacks dialog_message, the first two lookups succeed, id is left as
    // R.id.dialog_message at the break, and the exception names a resource of the form
    // package:id/dialog_message; later views are never searched.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.dialog_cancel_btn;
      // findViewById's generic result is cast when it is assigned, so a view with this id that is
      // not a TextView raises ClassCastException here instead of giving null.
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

      return new AvchatKitConfirmDialogBinding((ConstraintLayout) rootView, bottomLine,
          dialogCancelBtn, dialogMessage, dialogSureBtn, dialogTitle, middleLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
