/*
 * Shows a full-screen popup anchored at the bottom with two wheels, each filled from its own
 * string list, and reports the chosen pair as text in the form "first/second" with an optional
 * trailing label. The constructor inflates the layout, sets up the window, then wires adapters and
 * listeners. Callers open it with show and start indices. A finished scroll sends the current text
 * to onScroll, OK sends it to onClickOk, and cancel sends either the start pair or an empty string
 * to onScroll, then dismisses.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.jkyswidget.R;

import java.util.ArrayList;

public class TwoSelectView extends PopupWindow implements OnWheelScrollListener, View.OnClickListener {

    protected Context mContext;
    protected WheelView mFirstWheel;
    protected WheelView mSecondWheel;
    protected SelectTwoItemListener listener;
    private View mContentView;
    private TextView mTvTitle;
    private TextView mTvOk;
    private TextView mTvCancel;
    private ArrayList<String> firstItems;
    private ArrayList<String> secondItems;
    /**
     * Written by show and read only by the cancel branch of onClick.
     */
    private boolean rememberdefault;
    private Integer defalutFirstIndex;
    private Integer defaultSecondIndex;
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListener(SelectTwoItemListener listener) {
        this.listener = listener;
    }

    public TwoSelectView(Context context, ArrayList<String> firstItems, ArrayList<String> secondItems) {
        super();
        this.mContext = context;
        // Inflated with no parent, so its size comes from the popup dimensions set in setWindow.
        this.mContentView = LayoutInflater.from(context).inflate(R.layout.view_two_wheel, null);

        // Must run after mContentView is assigned, because it installs that view as content and
        // attaches a touch listener to it.
        setWindow();

        this.mFirstWheel = (WheelView) mContentView.findViewById(R.id.wv_first);
        this.mSecondWheel = (WheelView) mContentView.findViewById(R.id.wv_second);

        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);
        mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);


        this.firstItems = firstItems;
        this.secondItems = secondItems;

        mFirstWheel.setAdapter(new NumericWheelAdapter(this.firstItems));
        mSecondWheel.setAdapter(new NumericWheelAdapter(this.secondItems));

        mFirstWheel.addScrollingListener(this);
        mSecondWheel.addScrollingListener(this);

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    /**
     * Indices come from the wheels, so each list must hold the selected position. For example,
     * items "3" and "5" with label "kg" give "3/5 kg"; a null or empty label adds nothing.
     */
    protected String getCurrentItemString() {
        return firstItems.get(mFirstWheel.getCurrentItem()) + "/" + secondItems.get(mSecondWheel.getCurrentItem()) + (TextUtils.isEmpty(label) ? "" : (" " + label));
    }

    public void setUnlimit() {
        // Lets both wheels wrap from last item to first.
        mFirstWheel.setCyclic(true);
        mSecondWheel.setCyclic(true);
    }

    private void setWindow() {
        setContentView(mContentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // The colour has zero alpha, so the background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x000000));

        // 处理点击空白处
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Read on every event, since the layout may change. Y is relative to the content
                // view, which fills the window, so releasing a touch anywhere above the button bar
                // confirms like OK. Returning true consumes all touches.
                int height = mContentView.findViewById(R.id.rlt_btn_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        TwoSelectView.this.onClick(mTvOk);
                    }
                }
                return true;
            }
        });
    }


    private void show(View parent) {

        // Hiding the keyboard needs an Activity window, so other contexts skip it.
        if (mContext instanceof Activity) {
            hideKeyBoard((Activity) mContext);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyBoard(Activity activity) {
        View v;
        // peekDecorView returns null if the decor view has not been created yet, and then there is
        // no window token to use.
        v = activity.getWindow().peekDecorView();

        // 如果v不为空，则隐藏键盘
        if (v != null) {
            // 拿到InputMethodManager
            InputMethodManager imm =
                    (InputMethodManager) activity.getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * Defaults rememberdefault to true, so cancel reports the start pair.
     */
    public void show(View parent, Integer defalutFirstIndex, Integer defaultSecondIndex) {
        show(parent, defalutFirstIndex, defaultSecondIndex, true);
    }

    /**
     * @param parent
     * @param rememberdefault 表示是否取消时，会返回一个默认值
     * @param defalutFirstIndex
     * @param defaultSecondIndex
     */
    public void show(View parent, Integer defalutFirstIndex, Integer defaultSecondIndex,
                     boolean rememberdefault) {
        this.rememberdefault = rememberdefault;
        // The Integer arguments are unboxed here, so null throws before the popup opens.
        mFirstWheel.setCurrentItem(defalutFirstIndex);
        mSecondWheel.setCurrentItem(defaultSecondIndex);
        this.defalutFirstIndex = defalutFirstIndex;
        this.defaultSecondIndex = defaultSecondIndex;
        show(parent);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Scroll reports are sent only while the popup is visible and a listener is set.
        if (listener != null && isShowing()) {
            listener.onScroll(this, getCurrentItemString());
        }
    }

    /**
     * 两个选择列表的监听
     */
    public interface SelectTwoItemListener {

        /**
         * 点击确定
         *
         * @param dialog
         * @param item
         */
        public void onClickOk(TwoSelectView dialog, String item);

        /**
         * 滚动窗口选择
         *
         * @param dialog
         * @param item
         */
        public void onScroll(TwoSelectView dialog, String item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (listener != null) {
                listener.onClickOk(this, getCurrentItemString());
            }
            // The popup is dismissed even with no listener. The touch listener reuses this branch
            // by passing mTvOk.
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                try {
                    // Rebuilds the text from the stored start indices in the same format as
                    // getCurrentItemString. Any exception, such as an index out of range, is
                    // printed, and the popup is still dismissed.
                    if (rememberdefault) {
                        listener.onScroll(this,
                                firstItems.get(defalutFirstIndex) + "/" + secondItems.get(defaultSecondIndex) + (TextUtils.isEmpty(label) ? "" : (" " + label)));
                    } else {
                        listener.onScroll(this, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
}
