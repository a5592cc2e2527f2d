/*
 * Base for photo screens that plays a scale animation on entry and on finish and wires a custom
 * toolbar. Its setContentView override expects the layout to hold thumb_tool_bar with img_back,
 * tv_photo_right, iv_right and tv_title inside it. singleClick debounces taps to one per second.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.R;

public class PhotoBaseScaleActivity extends BaseActivity {
	private long mLastClickTime = 0;
	private TextView rightTV;

	private View img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish so that this animation replaces the default exit transition.
		overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
	}

	public boolean singleClick() {
		// For example, after a click accepted at 5000 ms, a tap at 5600 is rejected (600 < 1000)
		// without updating the time, and a tap at 6000 is accepted.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return false;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		return true;
	}

	public View customToolBar;

	/**
	 * Subclasses must call this before getRightView, setTitle or setCustomToolBarBackground,
	 * because customToolBar is only assigned here.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		customToolBar = findViewById(R.id.thumb_tool_bar);

		img_back = customToolBar.findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		rightTV = (TextView) customToolBar.findViewById(R.id.tv_photo_right);
	}

	public ImageView getRightView(int res) {
		ImageView iv = (ImageView) customToolBar.findViewById(R.id.iv_right);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(res);
		return iv;
	}

	public TextView getRightView(String text) {
		// Same id as rightTV, so this finds the same view and also makes it visible.
		TextView tv = (TextView) customToolBar.findViewById(R.id.tv_photo_right);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		return tv;
	}

	/**
	 * Returns the cached view without changing its visibility or text.
	 */
	public TextView getRightView() {
		return rightTV;
	}

	public void setTitle(String title) {
		((TextView) customToolBar.findViewById(R.id.tv_title)).setText(title);
	}

	public void setCustomToolBarBackground(int background) {
		customToolBar.setBackgroundResource(background);
	}
}
