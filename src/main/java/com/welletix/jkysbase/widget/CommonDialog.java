/*
 * Wraps an AlertDialog set up in the private constructor from a Builder's title, message,
 * cancelability, one or two buttons and window offset. Click handlers are put on the buttons in
 * the show listener, which replaces AlertDialog's automatic dismissal. A button with a listener
 * therefore stays open unless that listener closes it, while one without a listener closes the
 * dialog through click. The static colour fields are read each time the dialog shows, so setting
 * them also affects dialogs built earlier but shown later.
 */
package com.welletix.jkysbase.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * A prompt with a title, a description and one or two buttons, built by {@link Builder}. The first
 * button text is the left (cancel) button, the second the right one; the important one is bold.
 */
public class CommonDialog {
    /** Text colour and background drawable of the important and the other button; 0 keeps the default. */
    public static int importabtTextColor, importabtTextColorBg, notImportabtTextColor, notImportabtTextColorBg;

    private final AlertDialog dialog;

    private CommonDialog(final Builder builder, Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity).setCancelable(builder.checkable);
        // The title is set only when hasTitle is true and a title was given, so setHasTitle(false)
        // hides a title even when one was set.
        if (builder.hasTitle && builder.title != null) {
            alert.setTitle(builder.title);
        }
        if (builder.des != null) {
            alert.setMessage(builder.des);
        }
        if (builder.twoButton) {
            alert.setNegativeButton(builder.firstText, null);
            alert.setPositiveButton(builder.secondText, null);
        } else {
            alert.setPositiveButton(builder.firstText, null);
        }
        dialog = alert.create();
        dialog.setOnShowListener(d -> {
            // With one button only the positive button exists, so first and second are the same
            // button; the twoButton checks below keep the second listener and the colours off it.
            Button first = dialog.getButton(builder.twoButton ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
            Button second = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            first.setOnClickListener(v -> click(builder.firstListener, v));
            if (builder.twoButton) {
                second.setOnClickListener(v -> click(builder.secondListener, v));
            }
            // For example, two buttons with importantLeft false make the right (positive) button
            // bold; with a single button, that button is bold and no colours are applied.
            Button important = builder.twoButton && !builder.importantLeft ? second : first;
            important.setTypeface(Typeface.DEFAULT_BOLD);
            if (builder.twoButton) {
                style(important, importabtTextColor, importabtTextColorBg);
                style(important == first ? second : first, notImportabtTextColor, notImportabtTextColorBg);
            }
        });
        // An ly of 0 means no offset; any other value becomes the window's y, which shifts the
        // dialog from the position its gravity gives it.
        if (builder.ly != 0 && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = builder.ly;
            window.setAttributes(params);
        }
    }

    /**
     * A zero value leaves the button's own text colour or background in place; background is a
     * drawable resource id, not a colour.
     */
    private static void style(Button button, int textColor, int background) {
        if (textColor != 0) {
            button.setTextColor(textColor);
        }
        if (background != 0) {
            button.setBackgroundResource(background);
        }
    }

    /** A button without a listener just closes the dialog. */
    private void click(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dissmiss();
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Dismisses only while showing, so it may be called twice or before show.
     */
    public void dissmiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private String title;
        private String des;
        private boolean hasTitle = true;
        private boolean twoButton;
        private boolean checkable = true;
        private boolean importantLeft;
        private int ly;
        private String firstText = "确定";
        private String secondText = "取消";
        private View.OnClickListener firstListener;
        private View.OnClickListener secondListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public Builder setDes(String des) {
            this.des = des;
            return this;
        }

        public Builder setTwobutton(boolean twoButton) {
            this.twoButton = twoButton;
            return this;
        }

        /** Whether back or a touch outside may close the dialog. */
        public Builder setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        public Builder setButtonText(String first, String second) {
            firstText = first;
            secondText = second;
            return this;
        }

        /** true: the left button is the important one; false: the right one. */
        public Builder setImportantPosLeftOrRight(boolean left) {
            importantLeft = left;
            return this;
        }

        /** Vertical offset of the dialog's window, in pixels. */
        public Builder setLy(int ly) {
            this.ly = ly;
            return this;
        }

        public Builder setClickListenerfirtst(View.OnClickListener listener) {
            firstListener = listener;
            return this;
        }

        public Builder setClickListenersecond(View.OnClickListener listener) {
            secondListener = listener;
            return this;
        }

        public CommonDialog build(Activity activity) {
            return new CommonDialog(this, activity);
        }
    }
}
