/*
 * Shows a two-button dialog with a title and a description, configured through chained setters
 * that only store values. initData finds the views and copies those values into them, so settings
 * made after the views are filled do not show unless initData runs again. Button clicks reach
 * onClick, which calls the base handler and then the matching left or right listener, if one is
 * set.
 */
package com.norvora.prescription.dialog;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.norvora.prescription.R;

public class AppCommonDialog extends BaseDialogFragment {

    TextView tvTitle, desTv;
    ImageView dialog_icon;
    TextView tvLeft, tvRight;

    /**
     * Defaults are empty texts, a visible title and sizes of 0, which mean the layout's own text
     * sizes are kept.
     */
    private String title = "";
    private String des = "";
    private boolean showTitle = true;

    private int titleTextSize;
    private int desTextSize;

    private String leftText = "";
    private String rightText = "";
    /**
     * Backgrounds and colors are resource ids, not color values; the colors are resolved through
     * getResources().getColor in initData.
     */
    private int leftTextBg = R.drawable.hollow_green_btn_bg;
    private int leftTextColor = R.color.btn_green_normal;
    private int rightTextBg = R.drawable.solid_green_btn_bg;
    private int rightTextColor = R.color.white;

    private View.OnClickListener clickListenerLeft;
    private View.OnClickListener clickListenerRight;

    @Override
    protected int getLayoutId() {
        return R.layout.app_common_dialog;
    }

    @Override
    protected double[] getWindowSize() {
        return new double[]{-3.0, -3.0};
    }

    @Override
    protected void initData() {
        super.setBackGroundId(R.color.dialogDefaultBgColor);
        findViews();

        tvTitle.setText(title);
        desTv.setText(des);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        tvLeft.setBackgroundResource(leftTextBg);
        tvRight.setBackgroundResource(rightTextBg);
        tvLeft.setTextColor(getResources().getColor(leftTextColor));
        tvRight.setTextColor(getResources().getColor(rightTextColor));

        // Sizes are taken in dp and converted once, so setDesTextSize(16) passes dp2px(16) pixels
        // with COMPLEX_UNIT_PX and they are not scaled again.
        if (0 != desTextSize) {
            desTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.dp2px(desTextSize));
        }
        if (0 != titleTextSize) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.dp2px(titleTextSize));
        }
        // GONE removes the title from the layout so it takes no space; when showTitle is true, the
        // layout's own visibility is left as it is.
        if(!showTitle){
            tvTitle.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        tvTitle = (TextView) mLayoutView.findViewById(R.id.title);
        tvLeft = (TextView) mLayoutView.findViewById(R.id.tv_btnleft_2);
        tvRight = (TextView) mLayoutView.findViewById(R.id.tv_btnright_2);
        desTv = (TextView) mLayoutView.findViewById(R.id.tv_des);
        dialog_icon = (ImageView) mLayoutView.findViewById(R.id.dialog_icon);
    }

    @Override
    protected void setListener() {
        // Both buttons route to this fragment's onClick, which dispatches by view id.
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, before any caller listener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btnleft_2:
                // With no listener set, a click does nothing beyond the base handler.
                if (clickListenerLeft != null) {
                    clickListenerLeft.onClick(v);
                }
                break;
            case R.id.tv_btnright_2:
                if (clickListenerRight != null) {
                    clickListenerRight.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The Boolean is unboxed into the primitive field, so it must not be null.
     */
    public AppCommonDialog showTitle(Boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public AppCommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppCommonDialog setDes(String des) {
        this.des = des;
        return this;
    }

    /**
     * Size in dp; 0 keeps the layout size.
     */
    public AppCommonDialog setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public AppCommonDialog setDesTextSize(int desTextSize) {
        this.desTextSize = desTextSize;
        return this;
    }

    public AppCommonDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public AppCommonDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public AppCommonDialog setLeftTextBg(int leftTextBg) {
        this.leftTextBg = leftTextBg;
        return this;
    }

    public AppCommonDialog setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
        return this;
    }

    public AppCommonDialog setRightTextBg(int rightTextBg) {
        this.rightTextBg = rightTextBg;
        return this;
    }

    public AppCommonDialog setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        return this;
    }

    /**
     * The listener receives the clicked button view; with null, a click runs only the base
     * handler.
     */
    public AppCommonDialog setLeftButtonClickListener(View.OnClickListener clickListener) {
        this.clickListenerLeft = clickListener;

        return this;
    }

    public AppCommonDialog setRightButtonClickListener(View.OnClickListener clickListener) {
        this.clickListenerRight = clickListener;

        return this;
    }

}
