package com.norvora.prescription.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs. The subclass names its layout (getLayoutId, inflated into mLayoutView)
 * and its window size (getWindowSize: {width, height}; a value in (0, 1] is that part of the screen,
 * any other wraps the content), fills its views in initData and wires them in setListener. A click
 * that reaches onClick closes the dialog.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    protected View mLayoutView;
    private int backGroundId;

    protected abstract int getLayoutId();

    protected abstract double[] getWindowSize();

    protected abstract void initData();

    protected abstract void setListener();

    /** The window's background: a colour or drawable resource. */
    protected void setBackGroundId(int backGroundId) {
        this.backGroundId = backGroundId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(getLayoutId(), container, false);
        initData();
        setListener();
        return mLayoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            double[] size = getWindowSize();
            window.setLayout(dimension(size[0], metrics.widthPixels), dimension(size[1], metrics.heightPixels));
            if (backGroundId != 0) {
                window.setBackgroundDrawableResource(backGroundId);
            }
        }
    }

    private static int dimension(double value, int screen) {
        return value > 0 && value <= 1 ? (int) (value * screen) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
