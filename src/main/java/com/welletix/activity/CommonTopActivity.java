package com.welletix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welletix.jkysbase.bassclass.BaseTopActivity;

/**
 * Base of the old common screens; context is the screen itself once it is created.
 */
public class CommonTopActivity extends BaseTopActivity {
    public Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }
}
