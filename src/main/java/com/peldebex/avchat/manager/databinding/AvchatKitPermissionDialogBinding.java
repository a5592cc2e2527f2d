/*
 * Binds the permission dialog layout: a title, a message, a single sure button and a middle_line
 * divider, each as a final field. Both inflate overloads inflate avchat_kit_permission_dialog and
 * pass the root to bind. bind looks up message, sure button, title and middle line in that order
 * and builds the object only when all four are found. Any absent view ends the lookups and raises
 * a NullPointerException carrying its resource name.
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

public final class AvchatKitPermissionDialogBinding implements ViewBinding {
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

  private AvchatKitPermissionDialogBinding(@NonNull ConstraintLayout rootView,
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
  public static AvchatKitPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root unattached, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false still yields layout parameters matched to
    // that parent; addView then attaches only when asked.
    View root = inflater.inflate(R.layout.avchat_kit_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitPermissionDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds the id that was not found.
    int id;
    // Each break jumps past the constructor to the error path, with id naming the lookup that
    // failed.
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

      // The root view is cast to ConstraintLayout, and only after every lookup has passed.
      return new AvchatKitPermissionDialogBinding((ConstraintLayout) rootView, dialogMessage,
          dialogSureBtn, dialogTitle, middleLine);
    }
    // For example, if dialog_sure_btn is missing, dialog_message is checked first and passes, and
    // the lookup stops there, so the message names dialog_sure_btn and the title and middle line
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
