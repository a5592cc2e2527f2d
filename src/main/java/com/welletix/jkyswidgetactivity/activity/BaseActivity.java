/*
 * Base activity that owns one reusable loading dialog and the shared handling of network
 * responses. showLoadDialog and hideLoadDialog post their work to the UI thread, so they can be
 * called from any thread. The default success and error callbacks only hide that dialog.
 * showResponseErrorToast hides the dialog and then picks a message, which may send the user to the
 * login screen. onDestroy dismisses the dialog and clears the reference.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.R;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.jkyswidget.TaskToast;
import com.welletix.model.ActionBase;

import java.io.Serializable;

public abstract class BaseActivity extends CommonTopActivity implements GWResponseListener {

    /**
     * Created lazily on the UI thread by the first showLoadDialog call, reused after that, and set
     * back to null in onDestroy.
     */
    private CustomProgressDialog mdialog;
    /**
     * Only hides the loading dialog; a subclass override that skips super leaves the dialog
     * showing unless it hides it itself.
     */
    public void successResult(Serializable data, String action, int statusCode, int requestCode) {
        hideLoadDialog();
    }

    public void errorResult(Serializable data, String action, int errorCode, int requestCode) {
        hideLoadDialog();
    }
    /**
     * Created on the first showTaskTip call and reused for later tips.
     */
    private TaskToast taskDialogView;

    public void showTaskTip(String mString) {
        if (taskDialogView == null) {
            taskDialogView = new TaskToast(this);
        }
        taskDialogView.show(mString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoadDialog() {

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A second show while a dialog exists cancels that instance and shows the same
                    // one again, so dialogs never stack.
                    if (mdialog == null) {
                        mdialog = CustomProgressDialog.creatDialog(BaseActivity.this, R.style.ImageloadingDialogStyle);
                    } else {
                        mdialog.cancel();
                    }
                    mdialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideLoadDialog() {

        // The showing state is checked on the UI thread, after a posted show has run.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mdialog != null && mdialog.isShowing()) mdialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Unlike hide, this reads the state on the calling thread, so a show that is still queued on
     * the UI thread reads as false.
     */
    protected boolean isDialogShowing(){
        return mdialog != null && mdialog.isShowing();
    }


    public void showResponseErrorToast(ActionBase action) {

        // Hidden before the early return below, so the dialog goes away even when no toast is
        // shown.
        hideLoadDialog();

        // When the proxy's net-check constant is empty, no toast is shown at all.
        if (TextUtils.isEmpty(CommonProxyImpl.getCommonProxy().getConst_NET_CHECK_SHOW())) {
            return;
        }

        String msg;
        if (action == null) {
            // A null action means there is no server message, so the generic network error text is
            // used.
            msg = getString(R.string.network_error);
        } else {
            msg = action.getMessage();
        }

        //账号在其他设备登陆，被迫下线
        if (null != msg && msg.contains("过期") &&!context.getClass().getName().contains("LoginActivity")) {
            CommonProxyImpl.getCommonProxy().showLoginActivity(this);
            msg = "您的账号在另一台设备上登录，您被迫下线";
        }

        // A null or empty message, for example from an action without text, falls back to the
        // network error string.
        Toast(TextUtils.isEmpty(msg) ? getString(R.string.network_error) : msg);
    }


    public void Toast(String msg) {
        ZernToast.showToast(context, msg);
    }

    @Override
    protected void onDestroy() {

        JkysLog.e("onDestroy", "" + BaseActivity.this.toString());

        try {
            // Dismissed before super.onDestroy; nulling the field makes a later showLoadDialog
            // build a fresh dialog.
            if (null != mdialog && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }


    public void showLoading() {
        showLoadDialog();
    }

    public void hideLoading() {
        hideLoadDialog();
    }



}
