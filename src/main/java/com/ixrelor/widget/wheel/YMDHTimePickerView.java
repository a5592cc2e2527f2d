/*
 * Lays out four cyclic wheels for year, month, day and hour, and reports each settled selection to
 * a single OnScrolledListener. It keeps the selection inside an optional limit measured from
 * mStartTime. When a user scroll finishes, onScrollingFinished checks the limit through
 * wheelNeedChange. If the limit is broken, changeLong2View moves the wheels to mStartTime's date
 * as far as the limit allows; otherwise the day wheel is resized to the chosen month and getTime
 * is reported. changeLong2View is also how outside callers set a time, and setState gates which
 * wheel it may move. Times are parsed with a day-only pattern, so limit checks compare a day's
 * midnight with mStartTime.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welletix.jkyswidget.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class YMDHTimePickerView extends LinearLayout implements
        OnWheelScrollListener {
    /**
     * False refuses days before the day of mStartTime. It is package-visible because
     * YMDHSelectTimeView saves and restores it.
     */
    boolean mCanBefor = true;
    /**
     * False refuses days whose midnight is later than mStartTime.
     */
    boolean mCanOver = true;
    private long mStartTime;//开始时间
    private boolean mIsSelecteDay = false;
    private ArrayList<String> mDate;
    private ArrayList<String> mHours = new ArrayList<String>();
    private List<Long> mLongs;
    private SimpleDateFormat mFormat;
    private SimpleDateFormat mSimpleDateFormat;
    private Calendar mCalendar;
    /**
     * Years shown on each side of the current year. Item mGap is the current year, and the wheel
     * spans poor to poor + 2 * mGap.
     */
    private int mGap = 100;
    private View mContentView;
    private WheelView mWvFirst, mWvSecond, mWvThird, mWvFourth;
    private OnScrolledListener mListener;
    private boolean mCanFirstScroll = false, mCanSecondScrool = false,
            mCanThirdScrool = false;
    /**
     * Cleared by setNoLimit. The next month-wheel finish then skips resetDayNum and sets it back
     * to true.
     */
    private boolean mResetDay = true;

    private int yearX;
    private int monthX;
    private int dayX;
    private int hourX;
    private int dayNum;
    /**
     * Year shown at item 0 of the first wheel; a year's item index is year - poor.
     */
    private int poor;
    /**
     * Offset between a month or day value and its wheel index. changeLong2View sets it to 1 before
     * the scroll checks use it.
     */
    private int diff;


    public YMDHTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView = LayoutInflater.from(context).inflate(R.layout.ymdh_view_time_picker, this);
        mWvFirst = (WheelView) mContentView.findViewById(R.id.wv_first);
        mWvSecond = (WheelView) mContentView.findViewById(R.id.wv_second);
        mWvThird = (WheelView) mContentView.findViewById(R.id.wv_third);
        mWvFourth = (WheelView) mContentView.findViewById(R.id.wv_fourth);
        initWheelView();
        mWvFirst.addScrollingListener(this);
        mWvSecond.addScrollingListener(this);
        mWvThird.addScrollingListener(this);
        mWvFourth.addScrollingListener(this);


    }

    public void initWheelView() {
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mDate = new ArrayList<String>();
        mLongs = new ArrayList<Long>();
        mCalendar = Calendar.getInstance();
        for (int i = 0; i < 24; i++) {
            mHours.add(i + "");
        }

        {
            mIsSelecteDay = true;
            // Replaces the pattern set above. From here on, changTime2Long and the limit checks
            // work on whole days.
            mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar c = Calendar.getInstance();

            yearX = c.get(Calendar.YEAR); //获取年
            monthX = c.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
            dayX = c.get(Calendar.DAY_OF_MONTH);//获取当前天数
            hourX = c.get(Calendar.HOUR_OF_DAY);

            poor = (yearX) - mGap;
            mWvFirst.setAdapter(new NumericWheelAdapter(poor, (yearX) + mGap));
            mWvFirst.setLabel("年");
            mWvFirst.setCyclic(true);
            mWvSecond.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
            mWvSecond.setLabel("月");
            mWvSecond.setCyclic(true);
            // The day wheel starts sized to the current month, for example 30 entries when the
            // month is April.
            dayNum = getWheelDay(yearX, monthX);
            mWvThird.setAdapter(new NumericWheelAdapter(1, dayNum, "%02d"));
            mWvThird.setLabel("日");
            mWvThird.setCyclic(true);

            mWvFirst.setCurrentItem(mGap);
            mWvSecond.setCurrentItem(monthX - 1);
            mWvThird.setCurrentItem(dayX - 1);

            mWvFourth.setAdapter(new NumericWheelAdapter(mHours));
            mWvFourth.setLabel("时");
            mWvFourth.setCyclic(true);
            mWvFourth.setCurrentItem(hourX);
        }
    }

    /**
     * The leap-year rule gives February 29 days for years divisible by 4 but not by 100, and also
     * for those divisible by 400. A year divisible by 100 but not by 400 gets 28.
     */
    private int getWheelDay(int year, int month) {
        int dayOfMonth = 31;
        if (month == 2) {
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                dayOfMonth = 29;
            } else {
                dayOfMonth = 28;
            }
        }

        if (month == 4 || month == 6 || month == 9 || month == 11) {
            dayOfMonth = 30;
        }
        return dayOfMonth;
    }

    /**
     * Rebuilds the time from the wheel indexes and also refreshes the yearX to hourX caches. Items
     * mGap, 4, 16 and 9 give the current year, "-05-17 09:00". Minutes are always ":00".
     */
    public String getTime() {
        yearX = poor + mWvFirst.getCurrentItem();
        monthX = mWvSecond.getCurrentItem() + 1;
        dayX = mWvThird.getCurrentItem() + 1;
        hourX = mWvFourth.getCurrentItem();
        return yearX + "-" + String.format("%02d", monthX) + "-" + String.format("%02d", dayX)
                + " "
                + String.format("%02d", hourX)
                + ":00";
    }


    /**
     * Only the leading "yyyy-MM-dd" is read and any hour text after it is ignored, so the result
     * is that day's midnight. Unparseable input returns 0.
     */
    public long changTime2Long(String time) {
        long l = 0;
        try {
            Date d = mFormat.parse(time);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Moves the wheels step by step: year, then month, then day. Each step is enabled by setState,
     * and each later step reads the wheel state left by the one before. Month and day may stay
     * where they are when the limit checks refuse the move. In that case the value actually on the
     * wheel is used, and the listener receives "yyyy-MM-dd".
     */
    public void changeLong2View(long time) {
        String year, month, day;
        setState(0);

        if (mIsSelecteDay) {
            diff = 1;
            String mtime = mFormat.format(time);
            year = mtime.substring(0, 4);
            month = mtime.substring(5, 7);
            day = mtime.substring(8, 10);
            // setState(0) just enabled this, so the year wheel always follows the given time.
            if (mCanFirstScroll) {
                mWvFirst.setCurrentItem(Integer.valueOf(year) - poor, true);
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd     EE HH:mm", Locale.getDefault());
            String wtime = sdf.format(time);
            year = wtime.substring(5, 17);
            month = wtime.substring(18, 20);
            day = wtime.substring(21, 23);

            int index = mDate.indexOf(year);
            if (mCanFirstScroll) {
                if (index == -1) {
                    mWvFirst.setCurrentItem(mGap, true);
                } else {
                    mWvFirst.setCurrentItem(index, true);
                }
            }

        }
        int mwheel2currentmonth = Integer.valueOf(month);
        int mwheel3currentday = Integer.valueOf(day);

        setState(1);
        // Example: with mCanBefor false and the month wheel at item 6, a target month 05 (item 4)
        // is refused. The month string then becomes "07" from the wheel.
        if (mCanSecondScrool && SecondWheelNeedScroll(mwheel2currentmonth)) {
            mWvSecond.setCurrentItem(mwheel2currentmonth - diff, true);
        } else {
            month = String.format("%02d", mWvSecond.getCurrentItem() + diff);
        }

        setState(2);
        // The day count follows the month actually on the wheel, and the day is pushed back to 01
        // when it no longer fits.
        if (mIsSelecteDay) {
            dayNum = getWheelDay(Integer.valueOf(year),
                    Integer.valueOf(month));
            mWvThird.setAdapter(new NumericWheelAdapter(1, dayNum, "%02d"));

            if (dayNum < mWvThird.getCurrentItem() + 1) {
                mWvThird.setCurrentItem(0);
                dayX = 1;
            }
        }

        // A day that is refused here keeps the wheel's day, padded to two digits.
        if (mCanThirdScrool && ThirdWheelNeedScroll(mwheel2currentmonth, mwheel3currentday)) {
            mWvThird.setCurrentItem(mwheel3currentday - diff, true);
        } else
            day = String.format("%02d", mWvThird.getCurrentItem() + diff);

        setState(3);
        if (mIsSelecteDay) {
            mListener.OnScrolled(year + "-" + month + "-" + day);
        } else {
            int index = mDate.indexOf(year);
            if (index == -1) {
                index = mGap;
            }
            Long mlong = mLongs.get(index);
            mListener.OnScrolled(mSimpleDateFormat.format(mlong) + " " + month + ":" + day);
        }
    }


    /**
     * States 0 to 2 each enable exactly one of the year, month or day flags, and state 3 disables
     * all three. onScrollingFinished acts on a limit break only while some flag is still set.
     */
    private void setState(int state) {
        switch (state) {
            case 0:
                mCanFirstScroll = true;
                mCanSecondScrool = false;
                mCanThirdScrool = false;
                break;
            case 1:
                mCanFirstScroll = false;
                mCanSecondScrool = true;
                mCanThirdScrool = false;
                break;
            case 2:
                mCanFirstScroll = false;
                mCanSecondScrool = false;
                mCanThirdScrool = true;

                break;
            case 3:
                mCanFirstScroll = false;
                mCanSecondScrool = false;
                mCanThirdScrool = false;
                break;
        }
    }

    /**
     * The day only counts as behind or ahead when the month was moved to, or already equals, the
     * target. With no limits it always scrolls. With a limit that it does not break, it stays put.
     */
    private boolean ThirdWheelNeedScroll(int mwheel2currentmonth, int mwheel3currentday) {
        if (SecondWheelNeedScroll(mwheel2currentmonth) || mWvSecond.getCurrentItem() == mwheel2currentmonth - diff) {
            if (!mCanBefor && mWvThird.getCurrentItem() < mwheel3currentday - diff)
                return true;
            if (!mCanOver && mWvThird.getCurrentItem() > mwheel3currentday - diff)
                return true;
        }
        return mCanBefor && mCanOver;
    }

    /**
     * With both limits off, this returns true. Otherwise it returns true only when the wheel is
     * before the target under mCanBefor false, or after it under mCanOver false.
     */
    private boolean SecondWheelNeedScroll(int mwheel2currentmonth) {
        if (!mCanBefor && mWvSecond.getCurrentItem() < mwheel2currentmonth - diff)
            return true;
        if (!mCanOver && mWvSecond.getCurrentItem() > mwheel2currentmonth - diff)
            return true;
        return mCanBefor && mCanOver;
    }


    /**
     * 计算两个时间差，返回的是的什么格式s时间差
     *
     * @param begin 起始
     * @param end   结束
     */
    public String timeDiff(long begin, long end) {
        long diff = end - begin;
        long hours = diff / (1000 * 60 * 60);
        long minutes = diff / (1000 * 60);
        long days = 1;
        if (diff < 0) {
            return "";
        }
        // 45 minutes gives "45分钟", 90 minutes gives "1小时", and 26 hours 30 minutes gives "1天2小时".
        // A negative span gives an empty string.
        if (hours < 1) {
            return (minutes) + "分钟";
        } else if (hours < 24) {
            return hours + "小时";
        } else {
            days = hours / 24;
            return days + "天" + (hours - days * 24) + "小时";
        }
    }

    /**
     * Both strings are parsed to midnight, so the result is whole days. For example, a span of 2
     * days gives "2天0小时".
     */
    public String timeDiff(String begin, String end) {
        long mbegin = changTime2Long(begin);
        long mend = changTime2Long(end);
        return timeDiff(mbegin, mend);
    }


    @Override
    public void onScrollingStarted(WheelView wheel) {
        // Enables the year flag so that a finish following a user scroll can correct a limit
        // break.
        setState(0);
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // After changeLong2View finishes in state 3 with all flags off, a finish that comes
        // without a new start does not trigger another correction. The listener gets the
        // changeLong2View report followed by the bare start date.
        if (wheelNeedChange()) {
            if (mCanFirstScroll || mCanSecondScrool || mCanThirdScrool) {
                changeLong2View(mStartTime);
                mListener.OnScrolled(mSimpleDateFormat.format(new Date(mStartTime)));
            }
        } else {
            if (mIsSelecteDay) {
                int id = wheel.getId();
                if (id == R.id.wv_first) { //年
                    // Changing the year can change February's length, so the day count is rebuilt.
                    if (mResetDay) {
                        resetDayNum();
                    }
                } else if (id == R.id.wv_second) { //月
                    if (mResetDay) {
                        resetDayNum();
                    } else {
                        mResetDay = true;
                    }
                }
            }
            // Rechecked because resetDayNum may have moved the day to 01.
            if (!wheelNeedChange())
                mListener.OnScrolled(getTime());

        }
    }

    private boolean wheelNeedChange() {
        // The selected day is compared as its midnight. The lower limit is the midnight of mStartTime's day.
        if (!mCanBefor && changTime2Long(getTime()) < changTime2Long(mFormat.format(mStartTime)))
            return true;
        // This compares against the exact instant, not its midnight. With mStartTime at 15:00
        // today, today's midnight passes but tomorrow's midnight is refused.
        return !mCanOver && changTime2Long(getTime()) > mStartTime;
    }

    /**
     * Uses the wheels' own year and month. A day that no longer fits drops to 01, and
     * onScrollingFinished for the day wheel rechecks the limit and reports; that call does not
     * come back here.
     */
    private void resetDayNum() {
        dayNum = getWheelDay(poor + mWvFirst.getCurrentItem(),
                mWvSecond.getCurrentItem() + 1);
        mWvThird.setAdapter(new NumericWheelAdapter(1, dayNum, "%02d"));
        if (dayNum < mWvThird.getCurrentItem() + 1) {
            mWvThird.setCurrentItem(0);
            dayX = 1;
            onScrollingFinished(mWvThird);
        }
    }


    public interface OnScrolledListener {
        void OnScrolled(String time);
    }

    public void setOnTimeViewScrolledListener(OnScrolledListener listener) {
        this.mListener = listener;

    }

    /**
     * Sets only the lower-limit flag. mStartTime is left as it is.
     */
    public void setCanOverStartTime(boolean canover) {
        mCanBefor = canover;
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }


    /**
     * mResetDay is also cleared so that the month-wheel finish caused by the coming programmatic
     * move does not resize the day wheel.
     */
    public void setNoLimit() {
        mCanBefor = true;
        mCanOver = true;
        mResetDay = false;

    }


    public void setCanBeforeNow(boolean canover) {
        // mCalendar was created in initWheelView and is never moved, so "now" here means the
        // picker's creation moment. Setting this lower limit also lifts the upper one.
        mStartTime = mCalendar.getTimeInMillis();
        mCanBefor = canover;
        mCanOver = true;
    }

    public void setCanOverNow(boolean canBefor) {
        mStartTime = mCalendar.getTimeInMillis();
        // The parameter sets the upper limit. Passing false refuses days after the creation
        // moment, and the lower limit is lifted.
        mCanOver = canBefor;
        mCanBefor = true;
    }

    public void setCanNotOver(int daysOver) {
        // The multiplication by 24L is done in long, so large day counts do not overflow. For
        // example, 3 puts the limit 72 hours before creation.
        mStartTime = mCalendar.getTimeInMillis() - daysOver * 24L * 3600 * 1000L;
        mCanOver = false;
        mCanBefor = true;
    }


    public void setStateYMD() {
        // The hour wheel stays visible in every state.
        mWvSecond.setVisibility(VISIBLE);
        mWvThird.setVisibility(VISIBLE);
        mWvFirst.labelAviale = false;

    }

    public void setStateYM() {
        mWvSecond.setVisibility(VISIBLE);
        mWvThird.setVisibility(GONE);
        mWvFirst.labelAviale = false;
    }

    public void setStateY() {
        mWvSecond.setVisibility(GONE);
        mWvThird.setVisibility(GONE);
        mWvFirst.labelAviale = true;
    }

    public void setHHTime(String hour) {
        // Hour entries are unpadded, so "8" selects index 8, while "08" gives an index of -1.
        mWvFourth.setCurrentItem(mHours.indexOf(hour), true);
    }
}
