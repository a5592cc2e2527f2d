/*
 * Static helpers for activity and form state. One closes every tracked activity except those whose
 * class name contains MainActivity, reading the shared list kept by BaseTopActivity. The other
 * ties a verification-code button's clickability and text color to the length of an input field.
 */
package com.welletix.jkyscommon;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.welletix.jkysbase.R;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

import java.util.List;

public class BaseUtil {

    /**
     * 结束除MainActivity外全部activity
     */
    public static void finishAllExceptMainActivity() {
        List<Activity> activities = BaseTopActivity.sActivities;
        // Walks the shared list from the last index to the first and finishes only activities not
        // already finishing, so a repeated call skips ones already closing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity currentActivity = activities.get(i);
            if (currentActivity instanceof Activity && !currentActivity.isFinishing()) {
                String name = currentActivity.getClass().getName();
                // Substring test on the fully qualified class name, so any class whose name
                // contains MainActivity anywhere is kept as well.
                if (!name.contains("MainActivity")) {//保留MainActivity
                    currentActivity.finish();
                    // Zero resources suppress the close animation of each finished activity.
                    currentActivity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    public static void UpVerifyCodeBtV(final Context ctx, final TextView textView, EditText editText, final int limitNum) {
        // The button starts unclickable until the watcher sees enough text.
        textView.setClickable(false);
        editText.addTextChangedListener(new TextWatcher() {
            CharSequence cs;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cs = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cs = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // cs holds the latest text from onTextChanged. With limitNum 6, five characters
                // leave the button disabled and grey, and six enable it and turn it white.
                if (cs != null && cs.length() >= limitNum) {
                    textView.setClickable(true);
                    textView.setTextColor(ctx.getApplicationContext().getResources().getColor(R.color.white));
                } else {
                    textView.setClickable(false);
                    textView.setTextColor(ctx.getApplicationContext().getResources().getColor(R.color.text_unable));
                }
            }
        });
    }
}
