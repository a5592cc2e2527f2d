package com.welletix.jkyswidgetactivity.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.welletix.jkysbase.R;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.permission.PermissionUtil;

import butterknife.ButterKnife;

/**
 * Base of screens that name their layout: onCreate sets getLayoutResID() as the content, binds the
 * subclass's ButterKnife views and then calls initView.
 */
public abstract class XBaseTopActivity extends BaseTopActivity {
    protected Activity context;
    /** Where the camera writes the photo being taken. */
    protected String mPhotoPath;
    /** Set once a permission answer has been handled. */
    protected boolean isRequestPermissionsResultProcessed;
    private CustomProgressDialog loadDialog;

    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutResID());
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    /** A failed request shows its message. */
    protected void defOnError(Throwable e) {
        ZernToast.showToast(this, e.getMessage());
    }

    public void toast(String msg) {
        ZernToast.showToast(this, msg);
    }

    public void showLoadDialog() {
        runOnUiThread(() -> {
            if (loadDialog == null) {
                loadDialog = CustomProgressDialog.creatDialog(this, R.style.ImageloadingDialogStyle);
            }
            if (!isFinishing() && !loadDialog.isShowing()) {
                loadDialog.show();
            }
        });
    }

    public void hideLoadDialog() {
        runOnUiThread(() -> {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        });
    }

    /**
     * A refused permission: a note when it may be asked again, else the way to the settings
     * ("name" is how the user knows it, e.g. 存储).
     */
    protected void permissionsResultProcess(int grantResult, String name, String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            PermissionUtil.INSTANCE.showPermissionsToast(this, name);
        } else {
            PermissionUtil.INSTANCE.showPermissionsJumpDialog(this, name, false);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
