package com.welletix.sailerxwalkview.activity;

import android.view.View;

import com.welletix.jkysbase.R;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;

/**
 * The old H5 container screen. The sailer bridge shows or hides its title bar (the view with id
 * toolbar) as the page asks; isNeedRefresh asks it to reload the page when it comes back.
 */
public class SailerWebActivity extends BaseActivity {
    public boolean isNeedRefresh;

    /** View.VISIBLE or View.GONE for the title bar. */
    public void setFragmentNavigation(int visibility) {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }
}
