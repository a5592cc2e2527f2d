package com.welletix.jkyswidget;

import android.content.Context;

import com.welletix.welvedex.base.toast.ZYToast;

/**
 * Shows the tip of a finished task (e.g. the coins it earned).
 */
public class TaskToast {
    private final Context context;

    public TaskToast(Context context) {
        this.context = context;
    }

    public void show(String msg) {
        ZYToast.toast(context, msg);
    }
}
