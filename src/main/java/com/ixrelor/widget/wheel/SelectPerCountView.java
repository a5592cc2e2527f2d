/*
 * Shows a bottom popup with two wheels, a count wheel and a unit wheel, plus a description label
 * and Cancel/OK buttons. setAdapter fills both wheels and keeps both lists, which getPosition and
 * setshowText then read, so it must run before either. Only the count wheel reports scrolls: each
 * settled scroll sends the count text to OnSelectedListener. OK sends the count alone to
 * OnSelectedListener but the count and unit joined together to OkListener. A release above the
 * count wheel's top edge closes the popup, and every touch on the content view is consumed.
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
 * 选择数量及单位
 */
public class SelectPerCountView extends PopupWindow implements OnWheelScrollListener {
	/**
	 * Receives only the count text, never the unit, whether from a scroll or from OK.
	 */
	public static interface OnSelectedListener {
        public void OnSelected(SelectPerCountView picker, String s);
    }

	protected WheelView wheelView;
	protected WheelView wheelViewUnit;
	protected Context context;
	protected OnSelectedListener listener;
	protected View contentView;
	protected TextView tvDes;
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

	private ArrayList<String> adpterstrs;
	/**
	 * Unit list from setAdapter, searched by setshowText; null until setAdapter runs.
	 */
	private ArrayList<String> adpterunits;//数量单位

	public SelectPerCountView(Context context) {
		super(context);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				getRayoutResId(), null);
		contentView.setBackgroundColor(0xE0000000);
		Drawable background = contentView.getBackground();
		background.setAlpha(100);
		setWindow();

		wheelView = (WheelView) contentView.findViewById(R.id.wv_single_select);
		wheelViewUnit = (WheelView) contentView.findViewById(R.id.wv_single_select_count);
		wheelView.setShouldIgnoreLongStr(false);
		// Only the count wheel gets this listener, so turning the unit wheel alone fires no
		// OnSelected call.
		wheelView.addScrollingListener(this);
		
		tvDes = (TextView) contentView.findViewById(R.id.tv_des);
		mRltBtnContainer = (RelativeLayout) contentView
				.findViewById(R.id.rlt_btn_container);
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
				if (listener != null)
					listener.OnSelected(SelectPerCountView.this,
							wheelView.getAdapter().getItem(
									wheelView.getCurrentItem()));
				// OK joins the two wheel items with no separator, so count "2" and unit "mg" reach
				// OkListener as "2mg".
				if(okListener != null)
					okListener.onOkClick(SelectPerCountView.this, wheelView.getAdapter().getItem(
							wheelView.getCurrentItem()) + wheelViewUnit.getAdapter().getItem(
							wheelViewUnit.getCurrentItem()));
				dismiss();
			}
		});
		
		setWindow();
	}

	public SelectPerCountView(Context context, String title) {
		this(context);
		tvDes.setText(title);
	}

	/**
	 * @see WheelView#setCyclic(boolean)
	 */

	public void setCyclic(boolean cyclic) {
		// Affects only the count wheel; the unit wheel keeps its own setting.
		wheelView.setCyclic(cyclic);
	}

	/**
	 * 设置滚轮视图当前所选项
	 * 
	 */
	public void setCurrentCountItem(int index) {
		wheelView.setCurrentItem(index);

	}
	
	/**
	 * Sets the unit wheel by index, separately from setCurrentCountItem.
	 */
	public void setCurrentUnitItem(int index) {
		wheelViewUnit.setCurrentItem(index);

	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (listener != null) {
			String s = wheel.getTextItem(wheel.getCurrentItem());
			listener.OnSelected(this, s);
		}
	}

	public void setAdapter(String[] adpters, String[] adpterunits) {
		setAdapter(ChangeArray2List(adpters),ChangeArray2List(adpterunits));
	}

	/**
	 * The two lists are independent, so their lengths need not match; the pair is built only when
	 * OK is pressed.
	 */
	public void setAdapter(ArrayList<String> adpters,ArrayList<String> adpterunits) {
		wheelView.setAdapter(new NumericWheelAdapter(adpters));
		this.adpterstrs = adpters;
		wheelViewUnit.setAdapter(new NumericWheelAdapter(adpterunits));
		this.adpterunits = adpterunits;
	}

	/**
	 * 获取某个名字的位置序号
	 * 
	 */
	public int getPosition(String name) {
		// Searches only the count list. A null or empty name gives 0, and an unknown name or a
		// missing list gives -1.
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

				// The outside-release test measures against the count wheel's top, the same edge
				// SelectCountPerDay uses.
				int jianc = contentView.findViewById(R.id.wv_single_select)
						.getTop();
				int y = (int) event.getY();
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					if (y < jianc) {

						dismiss();
					}
				}
				return true;
			}

		});

	}

	public void setshowText(String text,String unit){
		tvDes.setText(text);
		// Needs setAdapter first, since adpterunits is dereferenced here; a unit not in the list
		// passes -1 to setCurrentItem.
		wheelViewUnit.setCurrentItem(adpterunits.indexOf(unit));
	}

	protected int getRayoutResId() {
		return R.layout.view_slecct_percount;
	}

	public void show(View parent) {
		hideKeyBoard();
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void show(View parent, OkListener listener) {
		hideKeyBoard();
		this.okListener = listener;
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void hideKeyBoard() {
		// Throws ClassCastException unless the context is an Activity, unlike
		// SelectHourMinuteView, which checks the type first.
		View v = ((Activity) context).getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Index on the count wheel only; the unit wheel's index is not exposed by any getter here.
	 */
	public int getCurrentItem() {
		return wheelView.getCurrentItem();
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener = listener;
	}

}
