/*
 * Shows a full-width popup at the bottom of the screen with one wheel of string choices, a
 * description label, a count label and Cancel/OK buttons. The constructor inflates the layout
 * named by getRayoutResId, registers itself as the wheel's scroll listener, wires both buttons and
 * sets up the window. setAdapter must run before the popup is used, since OK and getPosition both
 * read what it installs. OnSelectedListener hears every settled scroll and the OK press, while
 * OkListener hears only OK; a release above the wheel closes the popup.
 */
package com.ixrelor.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

import java.util.ArrayList;

/**
 * 选择一天内的数量
 */
public class SelectCountPerDay extends PopupWindow implements OnWheelScrollListener {
	/**
	 * Called both when a scroll settles and when OK is pressed, so one final choice can reach the
	 * listener more than once.
	 */
	public static interface OnSelectedListener {
        public void OnSelected(SelectCountPerDay picker, String s);
    }

	protected WheelView wheelView;
	protected Context context;
	protected OnSelectedListener listener;
	protected View contentView;
	protected TextView tvDes,tvCount;
	protected RelativeLayout mRltBtnContainer;
	protected TextView mTvCancel;
	protected TextView mTvOk;
	protected OkListener okListener;

	public OkListener getOkListener() {
		return okListener;
	}

	public void setOkListener(OkListener okListener) {
		this.okListener = okListener;
	}
	public View getContentView(){
		return contentView;
	}

	/**
	 * The list last given to setAdapter, held by reference for getPosition; it stays null until
	 * setAdapter runs.
	 */
	private ArrayList<String> adpterstrs;

	public SelectCountPerDay(Context context) {
		super(context);
		this.context = context;
		// The layout comes from an overridable method, so a subclass may supply its own layout as
		// long as it keeps every id looked up below.
		contentView = LayoutInflater.from(context).inflate(
				getRayoutResId(), null);
		// setBackgroundColor leaves a ColorDrawable as the background, and its setAlpha(100)
		// scales the 0xE0 alpha down to about 100/255 of itself, giving a lighter translucent
		// black.
		contentView.setBackgroundColor(0xE0000000);
		Drawable background = contentView.getBackground();
		background.setAlpha(100);
		setWindow();

		wheelView = (WheelView) contentView.findViewById(R.id.wv_single_select);
		wheelView.setShouldIgnoreLongStr(false);
		// Registering here is what makes onScrollingFinished report each settled selection.
		wheelView.addScrollingListener(this);
		
		tvDes = (TextView) contentView.findViewById(R.id.tv_des);
		tvCount = (TextView) contentView.findViewById(R.id.tv_count);
		mRltBtnContainer = (RelativeLayout) contentView
				.findViewById(R.id.rlt_btn_container);
		// Forced visible so the Cancel/OK row shows whatever the layout's default visibility is.
		mRltBtnContainer.setVisibility(View.VISIBLE);
		mTvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mTvOk = (TextView) contentView.findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both listeners get the adapter item at the current index, and the popup is
				// dismissed only after they return.
				if (listener != null)
					listener.OnSelected(SelectCountPerDay.this,
							wheelView.getAdapter().getItem(
									wheelView.getCurrentItem()));
				if(okListener != null)
					okListener.onOkClick(SelectCountPerDay.this, wheelView.getAdapter().getItem(
							wheelView.getCurrentItem()));
				dismiss();
			}
		});
		
		setWindow();
	}

	public SelectCountPerDay(Context context, String title) {
		this(context);
		tvDes.setText(title);
	}

	/**
	 * @see WheelView#setCyclic(boolean)
	 */

	public void setCyclic(boolean cyclic) {
		wheelView.setCyclic(cyclic);
	}

	/**
	 * 设置滚轮视图当前所选项
	 * 
	 */
	public void setCurrentItem(int index) {
		wheelView.setCurrentItem(index);

	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Reads the label through getTextItem, while OK reads adapter.getItem for the same index.
		if (listener != null) {
			String s = wheel.getTextItem(wheel.getCurrentItem());
			listener.OnSelected(this, s);
		}
	}

	public void setAdapter(String[] adpters) {
		setAdapter(ChangeArray2List(adpters));
	}

	/**
	 * A caller building the list itself keeps a live reference, so its later edits change what
	 * getPosition finds.
	 */
	public void setAdapter(ArrayList<String> adpters) {
		wheelView.setAdapter(new NumericWheelAdapter(adpters));
		adpterstrs = adpters;
	}

	/**
	 * 获取某个名字的位置序号
	 * 
	 */
	public int getPosition(String name) {
		// A null or empty name maps to 0, the first item. A missing list or unknown name gives -1,
		// and duplicates give the first match, e.g. ["1","2","2"] with "2" returns 1.
		if (TextUtils.isEmpty(name)) {
			return 0;
		} else {
			if (adpterstrs == null)
				return -1;
			return adpterstrs.indexOf(name);

		}
	}

	private ArrayList<String> ChangeArray2List(String[] adpters) {
		ArrayList<String> result = new ArrayList<String>();
		// A null array throws NullPointerException here, because for-each dereferences it.
		for (String s : adpters) {
			result.add(s);
		}
		return result;
	}

	private void setWindow() {

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// jianc is the wheel's top edge in content-view coordinates, the same space as
				// event.getY(). With the top at 400, a release at y=250 dismisses and one at y=500
				// does not.
				int jianc = contentView.findViewById(R.id.wv_single_select)
						.getTop();
				int y = (int) event.getY();
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					if (y < jianc) {

						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, so views behind the
				// popup never receive them.
				return true;
			}

		});

	}

	/**
	 * Fills both labels at once; neither value touches the wheel selection.
	 */
	public void setshowText(String text,String count){
		tvDes.setText(text);
		tvCount.setText(count);
	}

	protected int getRayoutResId() {
		return R.layout.view_slecct_perday;
	}

	/**
	 * The keyboard is hidden first so it cannot cover the popup shown at the bottom.
	 */
	public void show(View parent) {
		hideKeyBoard();
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void show(View parent, OkListener listener) {
		hideKeyBoard();
		// Replaces any OkListener set earlier through setOkListener.
		this.okListener = listener;
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void hideKeyBoard() {
		// The context must be an Activity or the cast throws ClassCastException. peekDecorView
		// returns null before the window has a decor view, and then nothing is hidden.
		View v = ((Activity) context).getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public int getCurrentItem() {
		return wheelView.getCurrentItem();
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener = listener;
	}

}
