/*
 * Wraps an HourMinutePickerView in a bottom popup for picking an hour and minute. Each picker
 * scroll comes in through OnScrolled, is passed straight to OnTimeGotListener and marks the view
 * as changed. A release above the picker dismisses and reports the current time only if nothing
 * was scrolled. OK gives the time to OkListener, and Cancel, wired only by the two-argument
 * constructor, reports the stored original time. Scrolling, Cancel, an outside release and getTime
 * all call mListener directly, so setOnTimeGotListener must be called before any of them can
 * happen.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkyswidget.R;
import com.ixrelor.widget.wheel.HourMinutePickerView.OnScrolledListener;

public class SelectHourMinuteView extends PopupWindow implements
		OnScrolledListener {
	/**
	 * The time reported on Cancel. The two-argument constructor sets it, falling back to the
	 * picker's own time when null.
	 */
	private String original;
	/**
	 * Set on the first scroll and never cleared, so after any scroll an outside release adds no
	 * extra report.
	 */
	private boolean changed = false;
	private OkListener okListener;
	public OkListener getOkListener() {
		return okListener;
	}

	public void setOkListener(OkListener okListener) {
		this.okListener = okListener;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public interface OnTimeGotListener {
		public void OnTimeGot(String time);
	}

	private OnTimeGotListener mListener;
	private View mContentView;
	private HourMinutePickerView mTimePickerView;
	private Context context;
	private RelativeLayout mRltBtnContainer;
	private TextView mTvCancel;
	private TextView mTvOk;

	/**
	 * This constructor leaves the button row's visibility to the layout and wires no Cancel
	 * handler; only OK gets a listener.
	 */
	public SelectHourMinuteView(Context context) {
		super(context);

		this.context = context;
		mContentView = LayoutInflater.from(context).inflate(
				R.layout.view_hour_minute_select, null);
		mTimePickerView = (HourMinutePickerView) mContentView
				.findViewById(R.id.time_picker);
		mTimePickerView.setOnTimeViewScrolledListener(this);
		setWindow();
		// These defaults run inside the constructor, so calls a caller makes on the returned
		// object run after them.
		setSelectTime2Day();
		setCanOverNow(false);
		RelativeLayout layout = (RelativeLayout) mContentView
				.findViewById(R.id.select_hour_layout);
		layout.setBackgroundColor(0xE0000000);
		Drawable background = layout.getBackground();
		background.setAlpha(100);

		iniOkbtn();
	}

	public SelectHourMinuteView(Context context,String original) {
		super(context);

		this.context = context;
		mContentView = LayoutInflater.from(context).inflate(
				R.layout.view_hour_minute_select, null);
		mTimePickerView = (HourMinutePickerView) mContentView
				.findViewById(R.id.time_picker);
		mTimePickerView.setOnTimeViewScrolledListener(this);
		setWindow();
		setSelectTime2Day();
		setCanOverNow(false);
		// A null original is read from the picker only after the defaults above are applied, so it
		// matches what the wheels first show.
		if(original==null){
			this.original = mTimePickerView.getTime();
		}else{
			this.original = original;
		}
		mRltBtnContainer = (RelativeLayout) mContentView
				.findViewById(R.id.rlt_btn_container);
		mRltBtnContainer.setVisibility(View.VISIBLE);
		mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports original, so a listener that took intermediate scroll times gets
				// the starting value back.
				mListener.OnTimeGot(SelectHourMinuteView.this.original);
				dismiss();
			}
		});
		iniOkbtn();
	}
	
	/**
	 * 设置标题
	 * @param title 
	 */
	public void setTitle(String title) {
		TextView title_tv = (TextView) mContentView.findViewById(R.id.tv_title);
		title_tv.setText(title);
	}

	private void iniOkbtn() {
		mTvOk = (TextView) mContentView.findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okListener != null) {
					// Passes null as the picker, unlike the other popups here that pass
					// themselves, so an OkListener must not rely on that argument.
					okListener.onOkClick(null, getData());
				}
				dismiss();
			}
		});
	}

	public void initTypeData(boolean isinit) {
		mTimePickerView.initTypeData(isinit);
	}

	private void setWindow() {

		setContentView(mContentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		mContentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Same rule as the other popups: a release above the picker's top edge, in
				// content-view coordinates, counts as a tap outside.
				int jianc = mContentView.findViewById(R.id.time_picker)
						.getTop();
				int y = (int) event.getY();
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					if (y < jianc) {
						// Scrolls already pushed each new time, so only an untouched picker needs
						// its time reported on the way out.
						if (!changed) {
							mListener.OnTimeGot(mTimePickerView.getTime());
						}
						dismiss();
						
					}
				}
				return true;
			}

		});

	}

	public void setOnTimeGotListener(OnTimeGotListener lis) {
		mListener = lis;
	}

	/**
	 * Returns nothing; it pushes the picker's current time to the OnTimeGotListener instead.
	 */
	public void getTime() {
		mListener.OnTimeGot(mTimePickerView.getTime());
	}

	public String getData() {
		return mTimePickerView.getTime();
	}

	@Override
	public void OnScrolled(String time) {
		mListener.OnTimeGot(time);
		// Each scroll also prints the time to standard output.
		System.out.println(time);
		changed = true;
	}

	public void setCanOverNow(boolean canover) {
		mTimePickerView.setCanOverNow(canover);
	}

	public void setCanBeforNow(boolean canBeforeNow) {
		mTimePickerView.setCanBeforeNow(canBeforeNow);
	}

	/**
	 * 设置今天选择的时间
	 */
	public void setSelectTime2Day() {
		mTimePickerView.setSelectTime2Day();
	}

	/**
	 * results should be a hour_mintue
	 */
	public String getToday() {
		return mTimePickerView.getTime();
	}

	/**
	 * set timedialog black
	 */
	public void setBackgroundBlack() {
		// Replaces the transparent background set in setWindow with a translucent black one.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void setTime2View(long longTime) {
		// Limits are cleared before the move and are not reapplied, so any time can be chosen
		// afterwards.
		mTimePickerView.setNoLimit();
		mTimePickerView.changeLong2View(longTime);
	}

	public void setTime2View(String hour_minute_str, final boolean canOverNow,
							 final boolean canBeforeNow) {
		// The wheels move to the given "HH:mm" at once. Limits stay cleared for 300 ms and are then
		// reapplied on the view's thread. canBeforeNow is applied only when canOverNow is true.
		mTimePickerView.setHourMinute(hour_minute_str);
		mTimePickerView.setNoLimit();
		mTimePickerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mTimePickerView.setCanOverNow(canOverNow);
				if (canOverNow) {
					mTimePickerView.setCanBeforeNow(canBeforeNow);
				}
			}
		}, 300);

	}

	public void show(View parent) {
		// The keyboard is hidden only for an Activity context, so other contexts show the popup
		// without failing.
		if (context instanceof Activity)
			hideKeyBoard((Activity) context);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 去掉输入框的键盘
	 * @param act
	 */
	public static void hideKeyBoard(Activity act) {
		View v = act.getWindow().peekDecorView();
		if (null != v) {
			// Static, so it works without an instance, and it gets the input method service
			// through the application context.
			InputMethodManager imm = (InputMethodManager) act
					.getApplicationContext().getSystemService(
							Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 获取提醒类型 本日/每日
	 * 
	 */
	public int getRemindTypeNum() {
		return mTimePickerView.getRemindTypeNum();
	}

}
