/*
 * Base fragment that keeps the attached activity, shows task tips, error toasts and a shared
 * loading dialog, and closes that dialog when a network response arrives. onAttach stores the
 * activity and builds the task toast, and later calls rely on both. showLoadDialog and
 * hideLoadDialog post their work to the UI thread and share one lazily created dialog.
 * onDestroyView dismisses that dialog and drops it, so the next show builds a new one.
 * successResult and errorResult hide the dialog whatever the response.
 */
package com.ixrelor.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welletix.arouter.ARouterUtil;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MIUIUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysupgrade.R;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.jkyswidget.TaskToast;
import com.welletix.model.ActionBase;

import java.io.Serializable;

public class BaseFragment extends BaseTopFragment implements View.OnClickListener, GWResponseListener {
    /**
     * 所附着的activity
     */
    public Activity context;
    /**
     * One Gson instance, static and shared by every fragment.
     */
    public static final Gson GSON = new Gson();

    public BaseFragment() {
    }

    /**
     * Must run before showTaskTip, Toast or showResponseErrorToast, since they use the context and
     * task toast set here.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

        // If the task toast can't be built, the error is only logged and the field stays unset.
        try {
            this.taskDialogView = new TaskToast(this.context);
        } catch (Exception e) {
            JkysLog.w("zsty", e.getMessage());
        }

    }

    public void showTaskTip(String info) {
        this.taskDialogView.show(info);
    }

    public void showTaskTip(String info, long durationMillis) {
        this.taskDialogView.show(info);
    }

    public void onClick(View v) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MIUIUtil.isMIUIV6();
    }

    /**
     * With no result or no message, shows the network-error string resource. A message containing
     * "过期" (expired) logs the user out, unless the hosting activity's class name contains
     * LoginActivity, which avoids reopening login from the login screen itself.
     */
    public void showResponseErrorToast(ActionBase result) {
        String errorStr = result == null ? null : result.getMessage();
        if (errorStr == null) {
            errorStr = this.getString(R.string.network_error);
        } else if (errorStr != null && errorStr.contains("过期") && !this.context.getClass().getSimpleName().contains("LoginActivity")) {
            // Both tokens are reset to "anonymous" before login opens, so requests made from then
            // on don't send the expired token.
            SpUtil.inputSP(this.getContext(), "token", "anonymous");
            SpUtil.inputSP(this.getContext(), "newToken", "anonymous");
            this.checkAndShowLogin();
            errorStr = "您的账号在另一台设备上登录，您被迫下线";
        }

        ZernToast.showToast(this.context, errorStr);
    }

    /**
     * Returns whatever the router reports for opening the login screen.
     */
    protected boolean checkAndShowLogin() {
        return ARouterUtil.INSTANCE.showLoginActivity(getActivity());
    }

    /**
     * A duration of 0 is Toast.LENGTH_SHORT.
     */
    public void Toast(String msg) {
        Toast.makeText(this.context, msg, 0).show();
    }

    /**
     * Created on first showLoadDialog and cleared in onDestroyView.
     */
    private CustomProgressDialog mdialog;
    private TaskToast taskDialogView;

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Dismissing here stops a dialog that is still showing from outliving the view; failures are
     * only printed.
     */
    public void onDestroyView() {
        try {
            if (this.mdialog != null && this.mdialog.isShowing()) {
                this.mdialog.dismiss();
            }

            // Nulling makes the next showLoadDialog create a fresh dialog for the new view.
            this.mdialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * Does nothing once the fragment is detached (no activity).
     */
    public void showLoadDialog() {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The first call builds the dialog. Later calls cancel it and show it
                        // again, so repeated shows reuse one dialog instead of stacking several.
                        if (BaseFragment.this.mdialog == null) {
                            BaseFragment.this.mdialog = CustomProgressDialog.creatDialog(BaseFragment.this
                                    .getActivity(), com.zenmetix.prescription.R.style.ImageloadingDialogStyle);
                        } else {
                            BaseFragment.this.mdialog.cancel();
                        }

                        BaseFragment.this.mdialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    public void hideLoadDialog() {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Checked here, after a posted show has run.
                        if (BaseFragment.this.mdialog != null && BaseFragment.this.mdialog.isShowing()) {
                            BaseFragment.this.mdialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Subclasses that override either callback keep the dialog dismissal only by calling super.
     */
    public void successResult(Serializable request, String jsonString, int ids, int what) {
        this.hideLoadDialog();
    }

    public void errorResult(Serializable request, String jsonString, int ids, int what) {
        this.hideLoadDialog();
    }
}
