package com.welletix.jkyswidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A loading dialog: a spinning progress bar in the middle of the screen, with the given style.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog creatDialog(Context context, int theme) {
        return new CustomProgressDialog(context, theme);
    }
}
