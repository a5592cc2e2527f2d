/*
 * Shows a full-screen popup that holds a YMDHTimePickerView with cancel and OK buttons, and passes
 * the picked date to an OnTimeGotListener. The picker reports each settled selection through
 * OnScrolled. This class stores that selection in value and, while the popup is showing, forwards
 * it at once, cut down to year or month by viewState. OK sends value again if any selection was
 * reported, and Cancel moves the wheels back to defaultString or originalValue. The setTime2View
 * variants place the wheels and set the picker's limits; the ones taking a String do so 300 ms
 * later.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkyswidget.R;

public class YMDHSelectTimeView extends PopupWindow implements YMDHTimePickerView.OnScrolledListener {
    private OnTimeGotListener mListener;
    private YMDHTimePickerView mTimePickerView;
    private View mContentView;
    public TextView mTvCancel, mTvOk;
    private RelativeLayout mRltBtnContainer;
    private RelativeLayout layout_select;

    private Context context;
    public static final int STATE_Y = 1;
    public static final int STATE_YM = 2;
    public static final int STATE_YMD = 3;
    private int viewState = STATE_YMD;

    private String value;
    /**
     * Set by every OnScrolled and cleared nowhere in this class. OK therefore re-sends value after
     * any reported selection, including one caused by resetTime or setTime2View.
     */
    private boolean changed = false; // 是否改变selectTimeView

    private boolean dismissWindow = false;

    /**
     * Time last passed to setTime2View(String, boolean, boolean). Cancel restores it in preference
     * to originalValue.
     */
    private String defaultString = null;

    /**
     * Kept only when the constructor gets a non-empty string; it is the Cancel fallback when
     * defaultString is empty.
     */
    private String originalValue = null;

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }

    private ButtonClickListener btnClickLinster;


    //默认构造
    public YMDHSelectTimeView(Context context) {
        this(context, null);
    }

    public YMDHSelectTimeView(Context context, String orig) {
        this(context, orig, -1);
    }

    /**
     * With daysOver > 0, the upper limit is the picker's creation moment minus that many days, so
     * 3 makes the day three days back the latest day that can be kept. Otherwise the upper limit
     * is the creation moment itself, so no day after today can be kept.
     */
    public YMDHSelectTimeView(Context context, String orig, int daysOver) {
        super(context);
        if (!TextUtils.isEmpty(orig)) {
            this.originalValue = orig;
        }
        initView(context);
        initListener();
        initData();
        if (daysOver > 0) {
            mTimePickerView.setCanNotOver(daysOver);
        } else {
            setCanOverNow(false);
        }
    }

    private void initView(Context context) {
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.ymdh_view_time_select, null);
        mTimePickerView = (YMDHTimePickerView) mContentView.findViewById(R.id.time_picker);
        mRltBtnContainer = (RelativeLayout) mContentView.findViewById(R.id.rlt_btn_container);
        mRltBtnContainer.setVisibility(View.VISIBLE);
        layout_select = (RelativeLayout) mContentView
                .findViewById(R.id.layout_select_time);
        // setAlpha(100) on the ColorDrawable made by setBackgroundColor scales the already
        // translucent black down further.
        layout_select.setBackgroundColor(0xe0000000);
        layout_select.getBackground().setAlpha(100);
        mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);

    }

    private void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs while the popup is still showing, so the restored date also reaches
                // OnTimeGot through OnScrolled before dismiss.
                resetTime();
                if (btnClickLinster != null) {
                    btnClickLinster.onButtonCancel();
                }
                dismiss();

            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends the last reported selection, which is uncut, unlike the year or month
                // forms sent from OnScrolled.
                if (changed) {
                    mListener.OnTimeGot(value);
                }
                if (btnClickLinster != null) {
                    btnClickLinster.onButtonOk();
                }
                dismiss();
            }
        });

        mTimePickerView.setOnTimeViewScrolledListener(this);
    }

    private void initData() {
        setWindow();
    }

    /**
     * Only toggles wheel visibility in the picker; the selection is not changed here. It also sets
     * how OnScrolled trims times. Any value other than the three STATE_ constants throws.
     */
    public void setTimePickState(int viewState) {
        this.viewState = viewState;
        switch (viewState) {
            case STATE_Y:
                mTimePickerView.setStateY();
                break;
            case STATE_YM:
                mTimePickerView.setStateYM();
                break;
            case STATE_YMD:
                mTimePickerView.setStateYMD();
                break;
            default:
                throw new RuntimeException("selectTimeView.setTimePickState 参数设置错误");
        }
    }

    public void setClearBtn(View.OnClickListener listener) {
        // Shows the optional clear button and hands its clicks to the caller's listener. The popup
        // is not dismissed here.
        View tv_clear = mContentView.findViewById(R.id.tv_clear);
        tv_clear.setVisibility(View.VISIBLE);
        tv_clear.setOnClickListener(listener);
    }

    public int getViewState() {
        return viewState;
    }

    /**
     * 设置PopWinsow
     */
    private void setWindow() {
        setContentView(mContentView);
        // Fills the whole parent so the translucent layout_select covers the screen behind the
        // picker.
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 重置pwindow
     */
    private void resetTime() {

        String timeString;
        // An empty defaultString falls back to originalValue; if both are empty the wheels are
        // left where they are.
        if (TextUtils.isEmpty(defaultString)) {
            timeString = originalValue;
        } else {
            timeString = defaultString;
        }


        if (!TextUtils.isEmpty(timeString))
            setTime2View(changTime2Long(timeString));


    }

    public boolean getDismissWindow() {
        return dismissWindow;
    }

    public void setOnTimeGotListener(OnTimeGotListener listener) {
        this.mListener = listener;
    }

    public void getTime() {
        mListener.OnTimeGot(mTimePickerView.getTime());
    }

    /**
     * Receives the picker's selection, either "yyyy-MM-dd" or "yyyy-MM-dd HH:00". For STATE_Y a
     * month-05 day-17 time is sent as "yyyy-01-01", and for STATE_YM as "yyyy-05-01". The first 8
     * characters cover "yyyy-MM-".
     */
    @Override
    public void OnScrolled(String time) {
        value = time;
        // While the popup is hidden, the selection is only stored, for example when setTime2View
        // moves the wheels before show.
        if (YMDHSelectTimeView.this.isShowing()) {
            switch (viewState) {
                case STATE_Y:
                    mListener.OnTimeGot(time.substring(0, 4) + "-01-01");
                    break;
                case STATE_YM:
                    mListener.OnTimeGot(time.substring(0, 8) + "01");
                    break;
                case STATE_YMD:
                    mListener.OnTimeGot(time);
                    break;
                default:
                    throw new RuntimeException("SelectViev 标志位错误");
            }
        }
        changed = true;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public interface OnTimeGotListener {

        void OnTimeGot(String time);
    }


    public interface ButtonClickListener {

        void onButtonOk();

        void onButtonCancel();
    }


    public void setCanOverNow(boolean canOverNow) {
        mTimePickerView.setCanOverNow(canOverNow);
    }

    public void setCanBeforNow(boolean canPast) {
        mTimePickerView.setCanBeforeNow(canPast);
    }

    public String getToday() {
        return mTimePickerView.getTime();
    }

    public void setBackgroundBlack() {
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    /**
     * Expects "<date> HH:mm". The hour goes through parseInt so that "08" becomes "8", which
     * matches the hour wheel's unpadded entries. A string without a space or with a non-numeric
     * hour is printed and ignored.
     */
    public void setTimeOnlyHH(String now) {
        try {
            String[] list = now.split(" ");
            int hour = Integer.parseInt(list[1].split(":")[0]);
            mTimePickerView.setHHTime(hour + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long changTime2Long(String time) {
        return mTimePickerView.changTime2Long(time);
    }

    /**
     * The limits are lifted for the move and then put back as they were.
     */
    public void setTime2View(long l) {
        boolean canBefor = mTimePickerView.mCanBefor, canOver = mTimePickerView.mCanOver;
        // setNoLimit also clears the picker's mResetDay, which is not put back here, so the next
        // month-wheel finish skips the day-count reset.
        mTimePickerView.setNoLimit();
        mTimePickerView.changeLong2View(l);
        mTimePickerView.mCanBefor = canBefor;
        mTimePickerView.mCanOver = canOver;
    }

    public void setTime2View(final String time, final boolean canOver, final boolean canBefor) {
        // Remembered so that Cancel returns to this time.
        defaultString = time;

        mTimePickerView.setNoLimit();
        // The limits stay lifted during the 300 ms before the runnable runs on the picker's
        // message queue.
        mTimePickerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimePickerView.changeLong2View(changTime2Long(time));
                // With canOver false, only the upper limit at the picker's creation moment
                // applies. With canOver true, setCanBeforeNow replaces it, and canBefor then
                // decides whether days before that moment are refused.
                mTimePickerView.setCanOverNow(canOver);
                if (canOver)
                    mTimePickerView.setCanBeforeNow(canBefor);
            }
        }, 300);

    }

    public void setTime2ViewWithStart(final String time, final boolean canOver, final boolean canBefor) {


        mTimePickerView.setNoLimit();
        mTimePickerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimePickerView.changeLong2View(changTime2Long(time));
                mTimePickerView.setCanOverNow(canOver);
                if (canOver)
                    mTimePickerView.setCanBeforeNow(canBefor);
                // Set after the limits so that the given time, not the creation moment, becomes
                // the point the limits are measured from.
                mTimePickerView.setStartTime(changTime2Long(time));
            }
        }, 300);

    }

    /**
     * Shows ori on the wheels but measures the limits from startTime. Unlike setTime2View, it
     * leaves defaultString alone.
     */
    public void setTime2ViewWithOriandStart(final String startTime, final String ori, final boolean canOver, final boolean canBefor) {
        mTimePickerView.setNoLimit();
        mTimePickerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimePickerView.changeLong2View(changTime2Long(ori));
                mTimePickerView.setCanOverNow(canOver);
                if (canOver)
                    mTimePickerView.setCanBeforeNow(canBefor);
                mTimePickerView.setStartTime(changTime2Long(startTime));
            }
        }, 300);
    }


    public void show(View view) {
        // The keyboard is hidden only when the popup was built with an Activity, since the window
        // comes from it.
        if (context instanceof Activity)
            hideKeyBoard((Activity) context);
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public static void hideKeyBoard(Activity activity) {
        // peekDecorView returns null if the window has no decor yet; in that case there is no
        // keyboard to hide.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setButtonListener(ButtonClickListener listener) {
        this.btnClickLinster = listener;
    }
}
