/*
 * Binds the prompt dialog layout: a title, a message, one confirm TextView and a middle divider
 * View under a ConstraintLayout root. Unlike the confirm dialog binding, it has no cancel button
 * or bottom line. bind checks only these four ids. Both inflate overloads inflate the layout and
 * delegate to bind, so every instance holds four non-null child views. A layout missing any of
 * them fails when it is bound rather than later, when the view is used.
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

public final class AvchatKitPromptDialogBinding implements ViewBinding {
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

  /**
   * Private, so bind is the only way to obtain an instance; argument order must follow the field
   * order, because three of the parameters are TextViews and a swap would not be caught by the
   * compiler.
   */
  private AvchatKitPromptDialogBinding(@NonNull ConstraintLayout rootView,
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
  public static AvchatKitPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvchatKitPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; if attachToParent is true, parent
    // must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.avchat_kit_prompt_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvchatKitPromptDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: with dialog_message, dialog_sure_btn and dialog_title present but middle_line
    // absent, three lookups succeed, id stays R.id.middle_line, and the exception names that id.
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
      // Declared as a plain View, so any widget type carrying this id passes; only its absence can
      // fail the lookup.
      View middleLine = rootView.findViewById(id);
      if (middleLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // four children were found.
      return new AvchatKitPromptDialogBinding((ConstraintLayout) rootView, dialogMessage,
          dialogSureBtn, dialogTitle, middleLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
