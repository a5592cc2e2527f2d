/*
 * Forwards page-start, page-end, pause and resume callbacks from the SDK's common proxy interface
 * to the matching static LogController methods, one call per callback. The fragment overloads pass
 * both the host activity and the fragment.
 */
package com.norvora.prescription.proxy;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.welletix.jkyslog.LogController;
import com.welletix.proxy.SDKCommonProxyImpl;

public class AppSDKCommonProxy implements
		SDKCommonProxyImpl.CommonProxy {

	@Override
	public void onPageEnd(Activity activity) {
		LogController.onPageEnd(activity);
	}

	@Override
	public void onPageStart(Activity activity) {
		LogController.onPageStart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		LogController.onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
		LogController.onResume(activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageEnd(android.app.Activity activity, Fragment fragment) {
		LogController.onPageEnd(activity, fragment);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageStart(android.app.Activity activity, Fragment fragment) {
		LogController.onPageStart(activity, fragment);
	}

	/**
	 * Empty body, so this proxy registers no receiver when the SDK calls it.
	 */
	@Override
	public void registerReceiverByNeed() {
	}

}
