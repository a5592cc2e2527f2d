/*
 * Base fragment that inflates a layout chosen by the subclass, passes the inflated view to
 * initView, and optionally keeps itself registered on the default EventBus while its view exists.
 * Registration and unregistration both read mNeedOnBus, so setNeedOnBus must be called before
 * onCreateView and left unchanged until onDestroyView. It also owns one progress dialog that
 * showLoadDialog and hideLoadDialog drive on the UI thread, and defOnError, which reports a
 * failure as a toast.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welletix.jkysbase.R;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.jkyswidgetactivity.util.BaseHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * A value of 0 or below skips inflation and initView, and onCreateView then returns a null
     * view.
     */
    protected abstract int getLayoutResID();

    protected abstract void initView(View view);

    private boolean mNeedOnBus = false;
    /**
     * Created lazily on the first showLoadDialog call and reused for every later show and hide.
     */
    private CustomProgressDialog mdialog;

    protected void setNeedOnBus(boolean needOnBus) {
        mNeedOnBus = needOnBus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResID = getLayoutResID();
        View view = null;
        if (layoutResID > 0) {
            view = inflater.inflate(layoutResID, null);
            initView(view);
        }
        // Runs after initView, so initView code does not receive bus events yet.
        if (mNeedOnBus) EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseHelper.initSwipeRefreshLayoutColor(view);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the registration made in
        // onCreateView.
        if (mNeedOnBus) EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Shows the throwable's message as a toast on the hosting activity; the list subclasses'
     * doError ends here.
     */
    protected void defOnError(Throwable e) {
        ZernToast.showToast(getActivity(), e.getMessage());
    }

    public void showLoadDialog() {
        // Posted to the UI thread so network callbacks on other threads can call this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mdialog == null) {
                        mdialog = CustomProgressDialog.creatDialog(getActivity(), R.style.ImageloadingDialogStyle);
                    } else {
                        // An existing dialog is cancelled and shown again, so repeated calls still
                        // leave exactly one dialog on screen.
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
        // The showing state is checked on the UI thread, inside the posted dismiss.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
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
}
