package com.welletix.jkysbase.bassclass;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the old screens: keeps every living one in sActivities, oldest first, so the top one and
 * the whole stack can be reached from anywhere.
 */
public class BaseTopActivity extends AppCompatActivity {
    public static List<Activity> sActivities = new ArrayList<>();
    private Dialog dialogForH5;

    public static List<Activity> getsActivities() {
        return sActivities;
    }

    /** The newest living screen, or null. */
    public static Activity getTopActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    /** Finishes every screen but those whose simple class name is exceptName. */
    public static void finishAll(String exceptName) {
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (!activity.getClass().getSimpleName().equals(exceptName)) {
                activity.finish();
            }
        }
    }

    /** A dialog an H5 page opened over this screen; it is dismissed with the screen. */
    public void setDialogForH5(Dialog dialog) {
        dialogForH5 = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        sActivities.remove(this);
        if (dialogForH5 != null && dialogForH5.isShowing()) {
            dialogForH5.dismiss();
        }
        super.onDestroy();
    }
}
