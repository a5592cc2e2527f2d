/*
 * Builds in code a centred vertical column with a failure message and two buttons. Both buttons
 * report to the one OnDoListener given through setListener. Until a listener is set, taps do
 * nothing.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown over a list whose first load failed: retry, or leave the screen.
 */
public class QueryErrorView extends LinearLayout {

    /**
     * onReload is called by the retry button and onCancel by the back button. The host decides
     * what retrying and leaving do.
     */
    public interface OnDoListener {
        void onCancel();

        void onReload();
    }

    private OnDoListener listener;

    public QueryErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("加载失败，请检查网络");
        addView(text);
        Button reload = new Button(context);
        reload.setText("重新加载");
        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after inflation or never, hence the check.
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
        addView(reload);
        Button cancel = new Button(context);
        cancel.setText("返回");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        addView(cancel);
    }

    public void setListener(OnDoListener listener) {
        this.listener = listener;
    }
}
