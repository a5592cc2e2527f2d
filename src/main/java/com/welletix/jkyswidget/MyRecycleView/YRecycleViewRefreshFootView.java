/*
 * Shows load-more progress at the end of a list. initView inflates the footer layout once and
 * keeps its animation image, no-more image and status text. setState then switches among three
 * states: the running animation while loading, the whole footer hidden when a load completes, and
 * the status text with the no-more image when nothing is left.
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

public class YRecycleViewRefreshFootView extends LinearLayout {

    /**
     * Values accepted by setState; any other value leaves the footer unchanged.
     */
    public static final int STATE_LOADING = 0;

    public static final int STATE_COMPLETE = 1;


    public static final int STATE_NOMORE = 2;


    private AnimationDrawable footAnim;
    private ImageView loadmore_foot_anim,loadmore_foot_nomore;
    private TextView tv_y_recycleview_foot_loadmore_status;

    public YRecycleViewRefreshFootView(Context context) {
        super(context);
        initView(context);
    }

    public YRecycleViewRefreshFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        // Fills the width and wraps its height so the centered content sits in the middle of the
        // footer row.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        View layoutView = View.inflate(context,R.layout.foot_recycleview_loadmore,null);
        loadmore_foot_anim = (ImageView) layoutView.findViewById(R.id.loadmore_foot_anim);
        loadmore_foot_nomore = (ImageView) layoutView.findViewById(R.id.loadmore_foot_nomore);
        // The animation image's drawable must be an AnimationDrawable, otherwise this cast throws
        // when the footer is built.
        footAnim = (AnimationDrawable) loadmore_foot_anim.getDrawable();
        tv_y_recycleview_foot_loadmore_status = (TextView) layoutView.findViewById(R.id.tv_y_recycleview_foot_loadmore_status);
        addView(layoutView);
    }

    /**
     * 设置状态
     * @param state
     */
    public void setState(int state){
        switch (state){
            case STATE_LOADING:
                loadmore_foot_anim.setVisibility(VISIBLE);
                footAnim.start();
                tv_y_recycleview_foot_loadmore_status.setVisibility(GONE);
                loadmore_foot_nomore.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
            // The animation image keeps its visibility in this state; it disappears only because
            // the whole footer goes GONE, and LOADING shows it again.
            case STATE_COMPLETE:
                tv_y_recycleview_foot_loadmore_status.setVisibility(GONE);
                loadmore_foot_nomore.setVisibility(GONE);
                footAnim.stop();
                setVisibility(GONE);
                break;
            // The animation is stopped as well as hidden, so a later LOADING restarts it from
            // start().
            case STATE_NOMORE:
                tv_y_recycleview_foot_loadmore_status.setVisibility(VISIBLE);
                loadmore_foot_nomore.setVisibility(VISIBLE);
                footAnim.stop();
                loadmore_foot_anim.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
        }
    }


}
