/*
 * Shows two cyclic wheels for an hour (00–23) and a minute (00–59), keeps a third wheel hidden,
 * and sends the choice to an OnScrolledListener as "HH:mm" whenever a scroll on either visible
 * wheel finishes. The constructor inflates the layout, starts the wheels at the current hour and
 * minute, and registers this view as the scroll listener for the first two wheels. initTypeData
 * turns the first wheel into a list of reminder types, and after that getTime returns only the
 * chosen entry. setSelectTime2Day and changeLong2View run a year/month/day mode, in which wheel
 * indices are offsets from calendar values and the day wheel is rebuilt to fit each month's
 * length. The listener must be set before any scroll finishes or changeLong2View runs, because
 * both call it directly.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welletix.jkyswidget.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HourMinutePickerView extends LinearLayout implements
		OnWheelScrollListener {

	/**
	 * 提醒 类型
	 */
	public static final ArrayList<String> ALARM_TYPE = new ArrayList<String>() {
		{
			add("血糖测量");
		    add("用药提醒");
		    add("胰岛素提醒");
		    add("运动提醒");
		    add("随访提醒（看病）");
		    add("量血压");
		    add("其他");
		}
	};

	private View mContentView;
	private WheelView mWvFirst;
	private WheelView mWvSecond;
	private WheelView mWvThird;
	

	private OnScrolledListener mListener;
	/**
	 * When both flags are true, every seek in changeLong2View moves the second and third wheels.
	 * Clearing one flag lets a wheel move only when its current index is on the barred side of the
	 * target.
	 */
	private boolean mCanBefor = true, mCanOver = true;
	private Calendar mCalendar;

	private SimpleDateFormat mFormat;
	private SimpleDateFormat mSimpleDateFormat;
	private boolean mIsSelecteDay = false;
	private ArrayList<String> mDate;
	private List<Long> mLongs;
	/**
	 * Used as a year offset in day mode (poor = year - 730) and as the fallback first-wheel index
	 * when a day text is not in mDate.
	 */
	private int mGap = 365 * 2;
	private int yearX;
	private int monthX;
	private int dayX;
	private int diff;
	private int poor;
	private int dayNum;
	private long mStartTime;
	private boolean mCanFirstScroll = false;
	private boolean mCanSecondScrool = false; // 可以滚动
	private boolean mCanThirdScrool = false; // 可以滚动
	private boolean mResetDay = true;
	
	/**
	 * getTime reads labels by wheel index, so these lists must stay in step with the adapters
	 * built from them.
	 */
	ArrayList<String> hours = new ArrayList<String>();
	ArrayList<String> minutes = new ArrayList<String>();
	private boolean isTime = true;

	public HourMinutePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContentView = LayoutInflater.from(context).inflate(
				R.layout.view_time_picker, this);
		mWvFirst = (WheelView) mContentView.findViewById(R.id.wv_first);
		mWvSecond = (WheelView) mContentView.findViewById(R.id.wv_second);
		mWvThird = (WheelView) mContentView.findViewById(R.id.wv_third);

		initWheelView();

		mWvThird.setVisibility(View.GONE);
		mWvFirst.addScrollingListener(this);
		mWvSecond.addScrollingListener(this);
	
	}

	/**
	 * 初始化wheel的内容
	 */
	private void initWheelView() {

		mCalendar = Calendar.getInstance();
		mDate = new ArrayList<String>();
		mLongs = new ArrayList<Long>();

		mFormat = new SimpleDateFormat("HH",
				Locale.getDefault());
		mSimpleDateFormat = new SimpleDateFormat("mm",
				Locale.getDefault());
		
		// One loop fills both lists with zero-padded text, so 7 becomes "07". Only the first 24
		// values go into hours.
		for (int i = 0; i < 60; i++) {
			String str = i+"";
			if(i<10){
				str = 0+str;
			}
			if(i<24){
				hours.add(str);
			}
			minutes.add(str);
		}
		Date date = new Date();
		mWvFirst.setAdapter(new NumericWheelAdapter(hours));
		mWvSecond.setAdapter(new NumericWheelAdapter(minutes));
		mWvThird.setAdapter(new NumericWheelAdapter(0,59,"%02d"));

		mWvFirst.setCyclic(true);
		mWvSecond.setCyclic(true);
		mWvThird.setCyclic(true);

		// Both lists start at "00", so each index equals its value: at 14:05 the wheels go to
		// items 14 and 5.
		mWvFirst.setCurrentItem(Integer.valueOf(mFormat.format(date)));
		mWvSecond.setCurrentItem(Integer.valueOf(mSimpleDateFormat.format(date)));
		mWvThird.setCurrentItem(0);

		mWvFirst.setLabel("时");
		mWvSecond.setLabel("分");

	}

	public void setSelectTime2Day() {
		mIsSelecteDay = true;

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		mWvFirst.setLayoutParams(layoutParams);

		// This replaces the hour pattern, so the day branch of changeLong2View can cut the year,
		// month and day at fixed positions 0–4, 5–7 and 8–10.
		mFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Calendar c = Calendar.getInstance();
		yearX = c.get(Calendar.YEAR);
		monthX = c.get(Calendar.MONTH) + 1;
		dayX = c.get(Calendar.DAY_OF_MONTH);

		// In day mode the first wheel's index plus poor gives the year, as resetDayNum and
		// changeLong2View both assume.
		poor = yearX - mGap;

		mWvFirst.setLabel("时");
		mWvSecond.setLabel("分");
		mWvThird.setLabel("日");

	}

	/**
	 * Takes a month from 1 to 12 and applies the Gregorian leap rule, so a year divisible by 100
	 * but not by 400 gets 28 days. Any month outside 1–12 gets 31.
	 */
	private int getWheelDay(int year, int month) {
		int day = 31;
		switch (month) {
		case 2:
			if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		}
		return day;
	}

	public String getTime(){
		return isTime?hours.get(mWvFirst.getCurrentItem()) + ":"
				+ minutes.get(mWvSecond.getCurrentItem())
				: hours.get(mWvFirst.getCurrentItem());
	}
	
	/**
	 * Moves the wheels to an "HH:mm" time; an item's index is its value.
	 */
	public void setHourMinute(String hourMinute) {
		// Text without a colon makes parts[1] throw ArrayIndexOutOfBoundsException, and a part
		// that is not a number throws NumberFormatException.
		String[] parts = hourMinute.split(":");
		mWvFirst.setCurrentItem(Integer.parseInt(parts[0].trim()));
		mWvSecond.setCurrentItem(Integer.parseInt(parts[1].trim()));
	}

	/**
	 * The setState calls open one wheel at a time, in the order first, second, third, and then
	 * close all of them. Each move below checks its own flag. In day mode diff is 1 because months
	 * and days start at 1 while indices start at 0, so month "03" is item 2.
	 */
	public void changeLong2View(long time) {
		setState(0);
		String strFirst;
		String strSecond;
		String strThird;
		if (mIsSelecteDay) {
			diff = 1;

			String date = mFormat.format(time);
			strFirst = date.substring(0, 4);
			strSecond = date.substring(5, 7);
			strThird = date.substring(8, 10);

			if (mCanFirstScroll) {
				mWvFirst.setCurrentItem(Integer.valueOf(strFirst) - poor, true);
			}

		} else {

			// The hour and minute are counted from the end, so the weekday text may take any
			// length: 5 up to the space before the hour is "MM-dd     EE", then the hour and minute.
			String date = new SimpleDateFormat("yyyy-MM-dd     EE HH:mm",
					Locale.getDefault()).format(time);

			strFirst = date.substring(5, date.length() - 6);
			strSecond = date.substring(date.length() - 5, date.length() - 3);
			strThird = date.substring(date.length() - 2);

			// A day text that is not found in mDate sends the first wheel to index mGap.
			int itemFirst = mDate.indexOf(strFirst);
			if (mCanFirstScroll) {
				if (itemFirst == -1) {
					mWvFirst.setCurrentItem(mGap, true);
				} else {
					mWvFirst.setCurrentItem(itemFirst, true);
				}
			}

		}

		// In time mode diff stays 0 unless an earlier day-mode call has set it to 1.
		int intSecond = Integer.valueOf(strSecond);
		int intThird = Integer.valueOf(strThird);

		setState(1);
		if (mCanSecondScrool && SecondWheelNeedScroll(intSecond)) {
			mWvSecond.setCurrentItem(intSecond - diff, true);
		} else {
			// When the second wheel is not moved, the reported text is rebuilt from the index the
			// wheel already shows.
			strSecond = String.format("%02d",
					Integer.valueOf(mWvSecond.getCurrentItem() + diff + ""));

		}

		setState(2);

		// The day wheel is rebuilt as 1..dayNum. If the current index falls past the last day, for
		// example index 30 (day 31) in a 30-day month, it resets to the first day.
		if (mIsSelecteDay) {
			dayNum = getWheelDay(Integer.valueOf(strFirst),
					Integer.valueOf(strSecond));
			mWvThird.setAdapter(new NumericWheelAdapter(1,dayNum, "%02d"));
			if (dayNum < mWvThird.getCurrentItem() + 1) {
				mWvThird.setCurrentItem(0);
				dayX = 1;
			}
		}

		if (mCanThirdScrool && ThirdWheelNeedScroll(intSecond, intThird)) {
			mWvThird.setCurrentItem(intThird - diff, true);
		} else {
			strThird = String.format("%02d", Integer.valueOf(mWvThird.getCurrentItem() + diff
					+ ""));
		}

		setState(3);

		if (mIsSelecteDay) {
			// The listener must already be set here.
			mListener.OnScrolled(strFirst + "-" + strSecond + "-" + strThird);
		} else {
			int i = mDate.indexOf(strFirst);
			if (i == -1) {
				i = mGap;
			}

			// Falls back to the given time when the index is past the end of mLongs.
			Long longi = i < mLongs.size() ? mLongs.get(i) : time;

			mListener.OnScrolled(mSimpleDateFormat
					.format(longi) + " " + strSecond + ":" + strThird);
		}
	}

	// 设置当前允许滚动的滚轮
	private void setState(int i) {
		switch (i) {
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
	 * Checks the limits only when the second wheel needs to move or already sits on its target.
	 * For example, with mCanBefor false, a target of 30 and the wheel at 20, it returns true.
	 */
	private boolean ThirdWheelNeedScroll(int intSecond, int intThird) {

		if (SecondWheelNeedScroll(intSecond)
				|| mWvSecond.getCurrentItem() == intSecond - diff) {

			if ((!mCanBefor) && (mWvThird.getCurrentItem() < intThird - diff)) { // 不可早于某时间
				return true;
			}
			if ((!mCanOver) && (mWvThird.getCurrentItem() > intThird - diff)) {
				return true;
			}
		}
		// With one limit set and the wheel on the allowed side, this returns false and the wheel
		// is left where it is.
		return (mCanBefor && mCanOver) ? true : false;
	}

	private boolean SecondWheelNeedScroll(int intSecond) {
		if ((!mCanBefor) && (mWvSecond.getCurrentItem() < intSecond - diff)) { // 不可早于某时间
			return true;
		}
		if ((!mCanOver) && (mWvSecond.getCurrentItem() > intSecond - diff)) {
			return true;
		}
		return (mCanBefor && mCanOver) ? true : false;
	}

	/**
	 * @description 计算时间间隔
	 */
	public String timeDiff(long curTime, long now) {
		String result = "";
		long diff = now - curTime;

		long day = diff / (1000 * 3600);
		if (diff < 0) {
			return result;
		}

		if (day < 1) {
			result = (diff / (1000 * 60)) + "分钟";
		} else if (day < 24) {
			result = day + "小时";
		} else {
			int thDay = (int) (day / 24);
			result = thDay + "天" + (day - (thDay * 24)) + "小时";
		}

		return result;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		setState(0);

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// In day mode, when the first or second wheel stops, the day wheel is resized. After
		// setNoLimit, the first stop of the second wheel is skipped once and mResetDay is turned
		// back on.
		if (mIsSelecteDay) {

			int id = wheel.getId();
			if (id == R.id.wv_first) {
				if (mResetDay) {
					resetDayNum();
				}
			} else if (id == R.id.wv_second) {

				if (mResetDay) {
					resetDayNum();
				} else {
					mResetDay = true;
				}

			}
		}
		// Sends getTime's text in every mode, so in type mode only the entry's name is sent.
		mListener.OnScrolled(getTime());
	}

	private void resetDayNum() {
		// Year is the index plus poor and month is the index plus 1, so second-wheel index 1 means
		// February.
		dayNum = getWheelDay(0 + mWvFirst.getCurrentItem() + poor,
				1 + mWvSecond.getCurrentItem());

		mWvThird.setAdapter(new NumericWheelAdapter(1,dayNum, "%02d"));
		if (dayNum < mWvThird.getCurrentItem() + 1) {
			mWvThird.setCurrentItem(0);
			dayX = 1;
		}
	}

	public void setOnTimeViewScrolledListener(OnScrolledListener listener) {
		this.mListener = listener;
	}

	public void setCanOverStartTime(boolean canBefor) {
		this.mCanBefor = canBefor;

	}

	public void setStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}

	/**
	 * Clearing mResetDay makes the next second-wheel stop skip resetDayNum.
	 */
	public void setNoLimit() {
		mCanBefor = true;
		mCanOver = true;
		mResetDay = false;
	}

	public void setCanBeforeNow(boolean canBefor) {

		// mCalendar is set once in initWheelView, so this stores the time when the view was built,
		// not the current clock.
		mStartTime = mCalendar.getTimeInMillis();
		this.mCanBefor = canBefor;
		mCanOver = true;

	}

	public void setCanOverNow(boolean canOver) {

		mStartTime = mCalendar.getTimeInMillis();
		mCanBefor = true;
		this.mCanOver = canOver;

	}

	public void setWheelVisible(boolean firstVisible, boolean secondVisible,
			boolean thirdVisible) {

		if (!firstVisible) {
			mWvFirst.setVisibility(View.GONE);
		} else {
			mWvFirst.setVisibility(View.VISIBLE);
		}

		if (!secondVisible) {
			mWvSecond.setVisibility(View.GONE);
		} else {
			mWvSecond.setVisibility(View.VISIBLE);
		}

		if (!thirdVisible) {
			mWvThird.setVisibility(View.GONE);
		} else {
			mWvThird.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化提醒type数据
	 */
	public void initTypeData(boolean remove){
		// Both visible wheels get the same type list, but the second is hidden, so only the first
		// wheel's index matters.
		isTime = false;
		hours = new ArrayList<String>(ALARM_TYPE);
		if(remove){
			hours.remove("胰岛素提醒");
			hours.remove("血糖测量");
		}
		mWvFirst.setAdapter(new NumericWheelAdapter(hours));
		mWvSecond.setAdapter(new NumericWheelAdapter(hours));
		mWvThird.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

		mWvFirst.setCyclic(true);
		mWvSecond.setCyclic(true);
		mWvThird.setCyclic(true);

		mWvFirst.setCurrentItem(0);
		mWvSecond.setCurrentItem(0);
		mWvThird.setCurrentItem(0);

		mWvFirst.setLabel(null);
		mWvSecond.setLabel(null);
		mWvThird.setLabel(null);
		mWvSecond.setVisibility(View.GONE);
	}
	public interface OnScrolledListener {
		void OnScrolled(String time);
	}
	
	/**
	 * The index points into the possibly reduced list, so the same type has a different number
	 * when initTypeData was called with remove true.
	 */
	public int getRemindTypeNum(){
		return mWvFirst.getCurrentItem();
	}
}
