/*
 * Dialog with the ProgressBarDialog style, centred and without padding, 60% of the screen wide
 * with a 0.3 dim behind it. onCreate sets the width and dim once, and onStart reapplies the width
 * on every start and passes it to the window callback.
 */
package com.welletix.jkyswidget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

public class CustomDialog extends Dialog {
	
	private Activity mContext = null;

	public CustomDialog(Activity context) {
		super(context, R.style.ProgressBarDialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setGravity(Gravity.CENTER);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		// This writes the width straight into the live attributes object, and setAttributes below
		// commits it together with the dim.
		getWindow().getAttributes().width = (int) (DeviceUtil
				.getScreenW(mContext) * 0.6);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.3f;
		getWindow().setAttributes(lp);

	}

	@Override
	public void onStart() {
		super.onStart();

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// For example, a screen 1080 pixels wide gives 648 pixels.
		attr.width = (int) (DeviceUtil.getScreenW(mContext) * 0.6);
		getWindow().getCallback().onWindowAttributesChanged(attr);
	}
}
