/*
 * Toolbar base activity that installs a fixed frame layout containing a CustomToolbar and an empty
 * LinearLayout container. onCreate wires the back area to onBackPressed and hides the secondary
 * close icon. Subclasses then inflate their own layout into the container through one of the two
 * setMainContentView methods, and use the getters to set up and reveal toolbar controls. EventBus
 * registration is opt-in: setNeedOnBus(true) must run before this onCreate, and the same flag
 * decides unregistration in onDestroy.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.R;
import com.welletix.jkyswidget.CustomToolbar;

import org.greenrobot.eventbus.EventBus;

/**
 * 新toolbar的基类
 */

public abstract class BaseSetMainContentViewActivity extends BaseActivity implements View.OnClickListener {
    protected CustomToolbar customToolbar;

    protected TextView mTvRight;
    private ImageView mIvRight;
    private View mViewBack;
    private ImageView mClose;
    /**
     * Read in both onCreate and onDestroy; changing it between them would leave a registration
     * without an unregistration, or the reverse.
     */
    private boolean mNeedOnBus;

    protected void setNeedOnBus(boolean mNeedOnBus) {
        this.mNeedOnBus = mNeedOnBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below and before any setMainContentView call, since ll_base
        // and the toolbar ids live in this layout.
        setContentView(R.layout.activity_base_widget);
        if (mNeedOnBus) {
            EventBus.getDefault().register(this);
        }

        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        customToolbar.setBackVisble(true, this);

        mTvRight = (TextView) findViewById(R.id.btn_right_tv);
        mIvRight = (ImageView) findViewById(R.id.btn_right_iv);
        mViewBack = findViewById(R.id.left_rl);
        // The back area calls onBackPressed directly rather than going through this class's
        // onClick.
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mClose = (ImageView) findViewById(R.id.btn_left_sec_iv);
        // Hidden by default; getClose sets the image but not the visibility, so callers must make
        // it visible themselves.
        mClose.setVisibility(View.GONE);
    }

    /**
     * Empty default, so subclasses override it only when they need click handling.
     */
    @Override
    public void onClick(View v) {

    }

    protected int dp2px(double dp) {
        return DeviceUtil.dp2px(dp);
    }

    @Override
    protected void onDestroy() {
        if (mNeedOnBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Inflating with a null parent drops the layout root's own layout_ sizes and replaces them
     * with MATCH_PARENT on both axes. Any touch hides the keyboard and makes the content
     * focusable, so focus can leave an edit field. Returning false lets the touch continue to the
     * view's normal handling.
     */
    public void setMainContentView(int id) {
        LinearLayout root = (LinearLayout) findViewById(R.id.ll_base);
        final View view = getLayoutInflater().inflate(id, null);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseCommonUtil.hideKeyBoard(BaseSetMainContentViewActivity.this);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    /**
     * 应用自己布局参数
     */
    public void setMainContentViewUseSelfLayoutParams(int id) {
        LinearLayout root = (LinearLayout) findViewById(R.id.ll_base);
        // Passing root with attachToRoot false keeps the width and height from the layout's XML;
        // addView then attaches the view.
        final View view = getLayoutInflater().inflate(id, root, false);
        root.addView(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseCommonUtil.hideKeyBoard(BaseSetMainContentViewActivity.this);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    public View getBackView() {
        // Each call makes the back control visible again before returning it.
        customToolbar.setBackVisble(true, this);
        return mViewBack;
    }

    /**
     * 获取最左边的叉
     */
    public ImageView getClose() {
        mClose.setImageResource(R.drawable.close);
        return mClose;
    }

    public void setTitle(String title) {
        customToolbar.setTitle(title);
    }

    @Override
    public void setTitle(int title) {
        customToolbar.setTitle(title);
    }

    /**
     * Each call overwrites the text and shows the view; nothing here hides it again.
     */
    public TextView getRightView(String action) {
        mTvRight.setText(action);
        mTvRight.setVisibility(View.VISIBLE);
        return mTvRight;
    }

    public ImageView getRightImageView(int image) {
        mIvRight.setImageResource(image);
        mIvRight.setVisibility(View.VISIBLE);
        return mIvRight;
    }
}
