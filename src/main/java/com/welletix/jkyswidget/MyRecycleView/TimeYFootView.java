/*
 * Load-more footer: it inflates a layout holding an animated image, a no-more image and a status
 * text, and setState switches between three displays. Loading shows the image and starts its frame
 * animation, complete stops it and hides the whole footer, and no-more shows the text and no-more
 * image with the animated image hidden. Any other value leaves the footer unchanged.
 */
package com.welletix.jkyswidget.MyRecycleView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkyswidget.R;

public class TimeYFootView extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;
    private ImageView loadmore_foot_anim;//加载中的动画图
    private ImageView loadmore_foot_nomore;//没有更多数据时的图
    private TextView tv_y_recycleview_foot_loadmore_status;
    private AnimationDrawable footAnim;

    public TimeYFootView(Context context) {
        super(context);
        initView(context);
    }

    public TimeYFootView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx)
    {
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated with no parent, so the layout's root layout_ attributes are dropped and addView
        // gives it default LinearLayout params.
        View view = View.inflate(ctx, R.layout.foot_recycleview_loadmore,null);
        loadmore_foot_anim=view.findViewById(R.id.loadmore_foot_anim);
        loadmore_foot_nomore=view.findViewById(R.id.loadmore_foot_nomore);
        // The cast requires the image in the layout to hold an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        footAnim=(AnimationDrawable)loadmore_foot_anim.getDrawable();
        tv_y_recycleview_foot_loadmore_status=view.findViewById(R.id.tv_y_recycleview_foot_loadmore_status);
        addView(view);
    }

    public void setState(int state)
    {
        switch (state){
            case STATE_LOADING:
                loadmore_foot_anim.setVisibility(VISIBLE);
                footAnim.start();
                tv_y_recycleview_foot_loadmore_status.setVisibility(GONE);
                loadmore_foot_nomore.setVisibility(GONE);
                setVisibility(VISIBLE);
                // 显示进度
                break;
            // The animated image keeps its visibility here because the whole footer is hidden; the
            // next loading state shows it again.
            case STATE_COMPLETE:
                tv_y_recycleview_foot_loadmore_status.setVisibility(GONE);
                loadmore_foot_nomore.setVisibility(GONE);
                footAnim.stop();
                setVisibility(GONE);
                break;
            // The animated image is hidden only in this state, and loading makes it visible again.
            case STATE_NOMORE:
                tv_y_recycleview_foot_loadmore_status.setVisibility(VISIBLE);
                loadmore_foot_nomore.setVisibility(VISIBLE);
                footAnim.stop();
                loadmore_foot_anim.setVisibility(GONE);
                setVisibility(VISIBLE);
                // 显示 没有更多数据
                break;
        }

    }
}
