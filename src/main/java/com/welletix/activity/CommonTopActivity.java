package com.welletix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the old common screens; context is the screen itself once it is created. Requests handed to
 * addRequestDispose are disposed when the screen is destroyed.
 */
public class CommonTopActivity extends BaseTopActivity {
    /** The screens' shared parser. */
    public static final Gson GSON = new Gson();
    public Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    private final CompositeDisposable requestDisposes = new CompositeDisposable();

    public void addRequestDispose(Disposable disposable) {
        if (disposable != null) {
            requestDisposes.add(disposable);
        }
    }

    /** The screen's loading view: a plain common screen has none; BaseActivity shows its load dialog. */
    public void showLoading() {
    }

    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        requestDisposes.clear();
        super.onDestroy();
    }
}
