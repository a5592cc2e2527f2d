/*
 * Inflates a layout holding a number label, a bar view and a title label, and resizes the bar
 * either to pixel sizes given by the caller or to one of two preset sizes. The presets are static
 * fields, so every instance shares them, and each construction recomputes them from dp using the
 * screen density. The getters return the inflated child views so callers can fill in text; the
 * setters swap only the stored reference.
 */
package com.welletix.jkyswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 柱状图
 */
public class ColumnarView extends FrameLayout {
    private TextView num;
    private View columnar;
    private TextView title;
    //柱状图的宽度
    public static int DEFAULT_WIDTH;
    //柱状图的最大高度
    public static  int DEFAULT_HIGH_HEIGHT;
    //柱状图的最小高度
    public static int DEFAULT_LOW_HEIGHT;


    public ColumnarView(Context context) {
        super(context);
        initView(context);
    }

    public ColumnarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ColumnarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        // dp2px rounds to the nearest pixel: at density 2.0 these give 96, 70 and 64 pixels.
        DEFAULT_HIGH_HEIGHT=DeviceUtil.dp2px(context,48.0F);
        DEFAULT_LOW_HEIGHT=DeviceUtil.dp2px(context,35.0F);
        DEFAULT_WIDTH=DeviceUtil.dp2px(context,32.0F);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the layout is returned rather than added, and
        // addView below attaches it once.
        View layout = layoutInflater.inflate(R.layout.columnar_layout, this, false);
        this.num=(TextView)layout.findViewById(R.id.num);
        this.columnar=layout.findViewById(R.id.columnar);
        this.title=(TextView)layout.findViewById(R.id.title);
        addView(layout);
    }

    public void redrawColumnar(int coulumnWidth,int coulumHigh){
        ViewGroup.LayoutParams layoutParams = columnar.getLayoutParams();
        layoutParams.width=coulumnWidth;
        // A zero height becomes 10 pixels, while any other value, negatives included, is used as
        // given.
        if(coulumHigh==0){
            coulumHigh=10;
        }
        layoutParams.height=coulumHigh;
        columnar.setLayoutParams(layoutParams);
    }
    public void redrawColumnarLow(){
        ViewGroup.LayoutParams layoutParams = columnar.getLayoutParams();
        layoutParams.width=DEFAULT_WIDTH;
        layoutParams.height=DEFAULT_LOW_HEIGHT;
        columnar.setLayoutParams(layoutParams);
    }
    public void redrawColumnarHigh(){
        ViewGroup.LayoutParams layoutParams = columnar.getLayoutParams();
        layoutParams.width=DEFAULT_WIDTH;
        layoutParams.height=DEFAULT_HIGH_HEIGHT;
        columnar.setLayoutParams(layoutParams);
    }

    public TextView getNum() {
        return num;
    }

    /**
     * Only the field changes; the label inflated in initView stays in the layout, and getNum
     * returns the new reference afterwards.
     */
    public void setNum(TextView num) {
        this.num = num;
    }

    public View getColumnar() {
        return columnar;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }
}
