/*
 * Pull-down refresh header that shows the last update time. Its content view starts at height 0,
 * and that height is the visible height: onMove grows or shrinks it, capped at 75 dp, and switches
 * between normal and release states around the measured height. releaseAction either starts a
 * refresh and settles at that height or collapses to 0. refreshComplete stamps the time, then
 * reset collapses the header and returns it to normal. States are ordered 0 to 3, and callers
 * compare them as numbers.
 */
package com.welletix.jkyswidget.MyRecycleView;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkyswidget.R;

import java.text.SimpleDateFormat;
import java.util.Date;

//(显示上次更新时间版的) 下拉刷新控件
public class TimeYHeadView extends LinearLayout {

    /**
     * Its layout height is the visible height that getVisibleHeight and setVisibleHeight read and
     * write.
     */
    LinearLayout mContentView;//包含图片和提示的布局view
    private int mStatus;//当前状态值
    public static final int STATE_NORMAL = 0;//默认
    private final int STATE_RELEASE_TO_REFRESH = 1;//释放开始刷新
    public static final int STATE_REFRESHING = 2;//刷新中
    public static final int STATE_DONE = 3;//刷新完成
    private ImageView circle_progress_img;//圆圈进度图
    private TextView status_tv;//状态提示语

    private RotateAnimation rotateAnimation;
    /**
     * Serves both as the distance a drag must pass to allow a refresh and as the height the header
     * rests at while refreshing.
     */
    private int mMeasuredHeight;//头view测量的高度

    /**
     * Converts the 75 dp drag cap in onMove to pixels.
     */
    private float mdenity;//屏幕密度

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private String lastUpdateTime;//上次更新时间

    private final int maxRightMargin = 25;
    private final int maxTopMargin = 24;
    private final int minRightMargin = 23;
    private final int minTopMargin = 18;

    public TimeYHeadView(Context context) {
        super(context);
        initView(context);
    }

    public TimeYHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mdenity = context.getResources().getDisplayMetrics().density;
        // 顶部刷新栏整体内容
        mContentView = (LinearLayout) View.inflate(context, R.layout.time_yheadview, null);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        // Added with height 0 so the header starts collapsed; bottom gravity keeps the content at
        // the bottom of this layout.
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        // 初始化控件
        status_tv = (TextView) findViewById(R.id.status_tv);
        circle_progress_img = (ImageView) findViewById(R.id.circle_progress_img);
        this.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();

        // Turns 0 to 360 degrees around the image's own centre (type 1 is relative to self, pivot
        // 0.5), one turn every 1.5 s, repeating until clearAnimation.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());//线性渐变器
        rotateAnimation.setDuration(1500L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
    }

    private String getTimeNow() {
        return sdf.format(new Date());
    }


    /***
     * 调整刷新后的时间显示字样
     */
    public void setState(int state) {
        // Repeating the current state does nothing, so the spinner is not restarted and the time
        // is not stamped again.
        if (state == mStatus) {
            return;
        }
        if (state == STATE_REFRESHING) {
            circle_progress_img.setVisibility(View.VISIBLE);
            circle_progress_img.startAnimation(rotateAnimation);
            status_tv.setText("正在更新");
        } else if (state == STATE_DONE) {
            circle_progress_img.clearAnimation();
            circle_progress_img.setVisibility(View.GONE);
            lastUpdateTime = getTimeNow();
            status_tv.setText("更新成功  " + lastUpdateTime);
        } else {
            circle_progress_img.clearAnimation();
            circle_progress_img.setVisibility(View.GONE);

            if (lastUpdateTime != null) {
                status_tv.setText("下拉更新  " + lastUpdateTime);
            } else {
                status_tv.setText("下拉更新");
            }

        }

        switch (state) {
            case STATE_NORMAL:
                if (mStatus == STATE_RELEASE_TO_REFRESH) {
                }
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (mStatus != STATE_RELEASE_TO_REFRESH) {
                }
                break;
            case STATE_REFRESHING:
                break;
            case STATE_DONE:
                break;
            default:
        }

        // The new status is stored only after the display is updated.
        mStatus = state;
    }

    public int getStatus() {
        return mStatus;
    }


    //释放操作，返回是否开始刷新
    public boolean releaseAction() {
        boolean isOnRefresh = false;

        // A refresh starts only past the measured height and from state 0 or 1. Example: measured
        // 60, visible 80, state 1 gives state 2, returns true and settles at 60; visible 50
        // collapses to 0 and returns false; while refreshing it returns false and rests at 60.
        if (getVisibleHeight() > mMeasuredHeight && mStatus < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        int destHeight = 0;
        if (mStatus == STATE_REFRESHING) {
            destHeight = mMeasuredHeight;
        }

        smoothScrollTo(mStatus == STATE_REFRESHING ? mMeasuredHeight : 0);
        return isOnRefresh;
    }

    public void onMove(float delta) {
        // Upward moves are ignored when the header is already closed. At density 2 the cap is 150
        // px: visible 140 plus delta 30 gives 150, not 170. A negative result becomes 0 in
        // setVisibleHeight.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight() > mdenity * 75 ? (int) (mdenity * 75) : (int) delta
                    + getVisibleHeight());
            // Only states 0 and 1 follow the drag, so refreshing and done survive finger moves.
            if (mStatus <= STATE_RELEASE_TO_REFRESH) {
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    public void smoothScrollTo(int destHeight) {
        // Goes from the current visible height to destHeight over 300 ms, setting the height on
        // each frame.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setVisibleHeight((int) animator.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void reset() {
        smoothScrollTo(0);
        // new Handler() uses the calling thread's looper, so reset needs a thread with one; the
        // 500 ms delay lets the 300 ms collapse finish before the text changes to normal.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);

    }

    public void refreshComplete() {
        setState(STATE_DONE);
        // Posts to the main looper, so it can be called from any thread; the done text stays 200
        // ms before the collapse starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }


    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        return lp.height;
    }

    /**
     * 根据高度给整体控件的设置一定的高度
     */
    public void setVisibleHeight(int height) {
        // A negative height is clamped to 0.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = height;
        mContentView.setLayoutParams(lp);
    }

    /*无手指接触的 强制开始刷新动画*/
    public void ForceStartRefreshAnimation(){
        // Changes only the display; mStatus stays as it was, so getStatus and setState still see
        // the earlier state.
        circle_progress_img.setVisibility(View.VISIBLE);
        circle_progress_img.startAnimation(rotateAnimation);
        status_tv.setText("正在更新");
    }
}
