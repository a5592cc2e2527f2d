package com.welletix.jkyswidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The old screens' title bar: a back area on the left (left_rl), a title (tv_title) and a right area
 * (btn_right_tv, btn_right_iv), laid out by custom_toolbar.
 */
public class CustomToolbar extends RelativeLayout {
    private final View backView;
    private final TextView titleView;
    private final View rightView;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_toolbar, this, true);
        backView = findViewById(R.id.left_rl);
        titleView = findViewById(R.id.tv_title);
        rightView = findViewById(R.id.btn_right_tv);
    }

    /** Shows or hides the back area; a tap on it goes back in the activity. */
    public void setBackVisble(boolean visible, final Activity activity) {
        backView.setVisibility(visible ? VISIBLE : GONE);
        backView.setOnClickListener(v -> activity.onBackPressed());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setRightFirstAreaClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
