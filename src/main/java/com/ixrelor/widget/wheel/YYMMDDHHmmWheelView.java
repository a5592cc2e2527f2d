/*
 * A bottom popup for picking a date, hour and minute on three wheels. The constructor builds the
 * date list around a starting time, which is either the given "yyyy-MM-dd HH:mm" string or the
 * current time. It fills hours 00–23 and minutes 00–59, so each list index equals its number.
 * After each scroll, a choice later than now is pulled back to the current time and then reported
 * to the listener. OK, or a touch above the button row, reports the choice and closes; cancel
 * restores the starting selection, reports the original string and closes.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.welletix.jkyswidget.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择的PopWindow，所选时间不晚于当前手机时间
 **/

public class YYMMDDHHmmWheelView extends PopupWindow implements OnWheelScrollListener, View.OnClickListener {
    private Context mContext;
    private View mConvertView;
    private WheelView mFirstWheel;
    private WheelView mSecondWheel;
    private WheelView mThirdWheel;
    /**
     * Dates in ascending order, with the starting date at index 364. There are 365 entries ending
     * today when no usable starting time is given, or 729 entries (364 more after it) when one is.
     */
    private ArrayList<String> mDates;
    private ArrayList<String> mHours;
    private ArrayList<String> mMins;
    private YYMMListener listener;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mAllInfoDateFormat;
    /**
     * Set only from a non-empty argument; cancel reports it back unchanged.
     */
    private String mOrignalTime;
    /**
     * Millis of the starting selection, used by the constructor and by cancel to place the hour
     * and minute wheels.
     */
    private long timeOri;

    public interface YYMMListener {
        void onScroll(YYMMDDHHmmWheelView v, String dateStr);

        void onCancel(YYMMDDHHmmWheelView v, String dateStr);

        void onOkCLick(YYMMDDHHmmWheelView v, String dateStr);
    }

    /**
     * An empty or null orignalTime leaves mOrignalTime null. Events raised while no listener is
     * set are dropped.
     */
    public YYMMDDHHmmWheelView(Context context, String orignalTime) {
        mContext = context;
        if (!TextUtils.isEmpty(orignalTime)) {
            mOrignalTime = orignalTime;
        }

        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.view_datealltime_select, null);

        setWindow();

        mFirstWheel = (WheelView) mConvertView.findViewById(R.id.wv_first);
        mFirstWheel.setShouldIgnoreLongStr(false);
        mSecondWheel = (WheelView) mConvertView.findViewById(R.id.wv_second);
        mThirdWheel = (WheelView) mConvertView.findViewById(R.id.wv_third);
        mFirstWheel.addScrollingListener(this);
        mSecondWheel.addScrollingListener(this);
        mThirdWheel.addScrollingListener(this);

        mDates = new ArrayList<String>();
        mHours = new ArrayList<String>();
        mMins = new ArrayList<String>();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mAllInfoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        long timeNow = Calendar.getInstance().getTimeInMillis();
        // A time not in "yyyy-MM-dd HH:mm" counts as none: the lists are filled from the current time.
        if (TextUtils.isEmpty(orignalTime) || mAllInfoDateFormat.parse(orignalTime, new ParsePosition(0)) == null) {
            timeOri = timeNow;

            // One pass of 365 fills all three lists: hours stop after 23, minutes after 59, and
            // both are zero-padded below 10. Each date is inserted at the front, so i = 0 (today)
            // ends at index 364 and i = 364 ends at index 0.
            for (int i = 0; i < 365; i++) {
                if (i < 10) {
                    mHours.add("0" + i);
                    mMins.add("0" + i);
                } else if (i < 24) {
                    mHours.add(i + "");
                    mMins.add(i + "");
                } else if (i < 60) {
                    mMins.add(i + "");
                }

                Date date = new Date(timeNow - i * 1000L * 60 * 60 * 24);
                mDates.add(0, mDateFormat.format(date));
            }
        } else {
            try {
                // The check above already parsed this same string, so this parse succeeds; the
                // catch is there only for the checked exception.
                timeOri = mAllInfoDateFormat.parse(orignalTime).getTime();
                for (int i = 0; i < 365; i++) {
                    if (i < 10) {
                        mHours.add("0" + i);
                        mMins.add("0" + i);
                    } else if (i < 24) {
                        mHours.add(i + "");
                        mMins.add(i + "");
                    } else if (i < 60) {
                        mMins.add(i + "");
                    }

                    Date odate = new Date(timeOri - i * 1000L * 60 * 60 * 24);
                    mDates.add(0, mDateFormat.format(odate));
                }
                // Appends the 364 days after the starting date, so a past starting time still lets
                // today and later days appear, for 729 entries in all.
                for (int i = 1; i < 365; i++) {
                    Date ndate = new Date(timeOri + i * 1000L * 60 * 60 * 24);
                    mDates.add(mDateFormat.format(ndate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        mFirstWheel.setAdapter(new WheelAdapter() {
            @Override
            public String getItem(int index) {
                return mDates.get(index);
            }

            @Override
            public int getItemsCount() {
                return mDates.size();
            }

            @Override
            public int getMaximumLength() {
                return -1;
            }
        });
        // Index 364 is the starting date in both layouts.
        mFirstWheel.setCurrentItem(364);

        mSecondWheel.setAdapter(new NumericWheelAdapter(mHours));
        Calendar calTime = Calendar.getInstance();
        calTime.setTimeInMillis(timeOri);
        // Hour and minute values equal their list indexes, so a starting time of 14:05 selects
        // hour index 14 and minute index 5.
        mSecondWheel.setCurrentItem(calTime.get(Calendar.HOUR_OF_DAY));
        mThirdWheel.setAdapter(new NumericWheelAdapter(mMins));
        mThirdWheel.setCurrentItem(calTime.get(Calendar.MINUTE));
    }

    private void setWindow() {
        setContentView(mConvertView);
        mConvertView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mConvertView.findViewById(R.id.tv_ok).setOnClickListener(this);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        /** 设置背景透明 **/
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        mConvertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch reaching the root view is consumed. A release above the top edge of
                // the button container confirms the choice just as OK does, rather than dismissing
                // it.
                int rltCancle = mConvertView.findViewById(R.id.rlt_btn_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < rltCancle) {
                        clickOk();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Reports the wheel text before closing, so the listener receives the values still shown.
     */
    private void clickOk() {
        if (null != listener) {
            listener.onOkCLick(this, getViewTime());
        }
        dismiss();
    }

    public void show(View view) {
        //隐藏键盘
        if (mContext instanceof Activity) {
            hideKeyBoard((Activity) mContext);
        }

        // Shown full width at the bottom of the window that holds view.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //隐藏键盘
    public static void hideKeyBoard(Activity context) {
        // peekDecorView gives null before the window's decor exists, and then nothing is hidden.
        View view = context.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getApplicationContext().getSystemService(
              Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //恢复设置到初始状态
    private void cancle() {
        // Sets the hour and minute adapters again before reselecting. The result goes out through
        // onScroll, not onCancel. It carries the original string even if that string did not
        // parse, or an empty string when none was given.
        mFirstWheel.setCurrentItem(364);

        mSecondWheel.setAdapter(new NumericWheelAdapter(mHours));
        Calendar calTime = Calendar.getInstance();
        calTime.setTimeInMillis(timeOri);
        mSecondWheel.setCurrentItem(calTime.get(Calendar.HOUR_OF_DAY));

        mThirdWheel.setAdapter(new NumericWheelAdapter(mMins));
        mThirdWheel.setCurrentItem(calTime.get(Calendar.MINUTE));

        if (null != listener) {
            listener.onScroll(this, TextUtils.isEmpty(mOrignalTime) ? "" : mOrignalTime);
        }
        dismiss();
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        try {
            Calendar calNow = Calendar.getInstance();

            // getViewTime uses the same pattern as mAllInfoDateFormat, so it parses back here. A
            // choice later than now moves the wheels to today's date and the current hour and minute
            // before the listener hears about it.
            boolean isAfterNow = mAllInfoDateFormat.parse(getViewTime()).after(calNow.getTime());
            if (isAfterNow) {
                long timeDateNow = calNow.getTime().getTime();

                long timeDate364 = mDateFormat.parse(mDates.get(364)).getTime();

                // 所选时间晚于当前时间时，回到当前时间
                int todayIndex = mDates.indexOf(mDateFormat.format(calNow.getTime()));
                // Today's index depends on the layout: 364 with no starting time, or 367 if the
                // starting time was three days ago. If today is not in the list, the starting date
                // is used instead.
                mFirstWheel.setCurrentItem(todayIndex >= 0 ? todayIndex : 364);

                // Hour and minute indexes equal the current values, as in the constructor.
                mSecondWheel.setCurrentItem(calNow.get(Calendar.HOUR_OF_DAY));
                mThirdWheel.setCurrentItem(calNow.get(Calendar.MINUTE));
            }

            if (null != listener) {
                listener.onScroll(this, getViewTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    /**
     * Joins the selected entries into the "yyyy-MM-dd HH:mm" form, which onScrollingFinished
     * parses back to compare with now.
     */
    public String getViewTime() {
        Calendar calTime = Calendar.getInstance();

        //拼接时间
        return mDates.get(mFirstWheel.getCurrentItem()) + " " +
          mHours.get(mSecondWheel.getCurrentItem()) + ":" +
          mMins.get(mThirdWheel.getCurrentItem())
          ;

    }

    public void setYYListener(YYMMListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and OK views are registered with this listener, in setWindow.
        if (R.id.tv_cancel == v.getId()) {
            cancle();
        } else if (R.id.tv_ok == v.getId()) {
            clickOk();
        }
    }
}
