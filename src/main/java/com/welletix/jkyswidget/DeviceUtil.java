package com.welletix.jkyswidget;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {
	static float density = 0;
	static int screenW = 0;

	/**
	 * Reads the display metrics afresh on each call, unlike the cached values below.
	 */
	public static DisplayMetrics getDisplay(Context c) {
		Resources res = c.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();

		return dm;
	}

	/**
	 * Density is cached on the first call from whichever Context is passed, and later calls return
	 * that value.
	 */
	public static float getDensity(Context c) {
		if (density <= 0.0f) {
			density = c.getResources().getDisplayMetrics().density;
		}

		return density;
	}

	public static int dp2px(Context c, double dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 35dp at density 1.5 gives 52.5
		// + 0.5, which is 53.
		return (int) (dp * getDensity(c) + 0.5);
	}

	public static int dp2px(Context c, float dp) {
		return (int) (dp * getDensity(c) + 0.5f);
	}

	public static int getScreenW(Context c) {
		if (screenW <= 0) {
			// Width is read once from the default display through the application context, then
			// kept, so later changes of screen width, such as a rotation, do not update it.
			WindowManager wm = (WindowManager) c
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
			DisplayMetrics metric = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metric);
			screenW = metric.widthPixels;
		}

		return screenW;
	}
}
