package com.welletix.jkyswidgetactivity.base;

import android.app.Activity;
import android.os.Bundle;

import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

/**
 * Base of screens that name their layout: onCreate sets getLayoutResID() as the content and then
 * calls initView.
 */
public abstract class XBaseTopActivity extends BaseTopActivity {
    protected Activity context;

    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutResID());
        initView(savedInstanceState);
    }

    /** A failed request shows its message. */
    protected void defOnError(Throwable e) {
        ZernToast.showToast(this, e.getMessage());
    }
}
