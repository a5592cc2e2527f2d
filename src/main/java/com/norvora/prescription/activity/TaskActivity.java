/*
 * Abstract base for screens that load data through network callbacks. Subclasses override
 * parseData to receive results by tag, and the two progress methods wrap the inherited loading
 * dialog.
 */
package com.norvora.prescription.activity;

import android.os.Bundle;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

import java.util.Map;

public abstract class TaskActivity extends BaseSetMainContentViewActivity {

	private static final int MY_SOCKET_TIMEOUT_MS = 5000;
	public Map<String, Object> params;
	public boolean showProcessFlag = false;

	public void hideProgressBar() {
		hideLoadDialog();
	}

	public void showProgressBar() {
		showLoadDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Empty by default, so a subclass that does not override it ignores delivered results.
	 */
	public void parseData(String tag, Object o) {
	}
}
