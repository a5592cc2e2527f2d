package com.welletix.sailerxwalkview.activity;

import android.os.Bundle;
import android.view.View;

import com.welletix.jkysbase.R;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.sailerxwalkview.fragment.SailerWebFragment;
import com.welletix.sailerxwalkview.listener.TitleBarInterface;

/**
 * The old H5 container screen. The sailer bridge shows or hides its title bar (the view with id
 * toolbar) as the page asks; isNeedRefresh asks it to reload the page when it comes back.
 * Its page is the fragment initFragment makes (with the screen's extras when it has no arguments).
 */
public class SailerWebActivity extends BaseActivity implements TitleBarInterface {
    public boolean isNeedRefresh;
    protected SailerWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            initFragment();
            if (fragment.getArguments() == null) {
                fragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } else {
            fragment = (SailerWebFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** Makes the page fragment; by default a page that shows the PageToUrl extra. */
    public void initFragment() {
        fragment = new SailerWebFragment();
    }

    public SailerWebFragment getFragment() {
        return fragment;
    }

    /** View.VISIBLE or View.GONE for the title bar. */
    public void setFragmentNavigation(int visibility) {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    @Override
    public void setFragmentTitleText(String title) {
        View titleView = findViewById(R.id.sailer_title);
        if (titleView instanceof android.widget.TextView) {
            ((android.widget.TextView) titleView).setText(title);
        }
    }

    @Override
    public void setFragmentBackVisible(int visibility) {
        View backView = findViewById(R.id.sailer_back);
        if (backView != null) {
            backView.setVisibility(visibility);
        }
    }
}
