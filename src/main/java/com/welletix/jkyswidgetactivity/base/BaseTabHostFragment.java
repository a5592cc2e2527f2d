/*
 * Fragment with a tab bar over a ViewPager whose pages are nested fragments managed by the child
 * FragmentManager. initView builds MFragmentPagerAdapter from the subclass's fragment classes,
 * titles and bundles and links the TabLayout to the pager in fixed mode. setIndicator resizes each
 * tab to its text width with margin dp on both sides, using reflection after the posted layout
 * pass. mainTab is cleared in onDestroyView, so setIndicator(int) must be called between initView
 * and onDestroyView.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.R;
import com.welletix.jkyswidgetactivity.adapter.MFragmentPagerAdapter;

import java.lang.reflect.Field;

public abstract class BaseTabHostFragment extends BaseFragment {

	public TabLayout mainTab;
	public ViewPager mainViewpager;

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_tabhost;
	}


	@Override
	protected void initView(View view) {
		mainTab = (TabLayout) view.findViewById(R.id.main_tab);
		mainViewpager = (ViewPager) view.findViewById(R.id.main_viewpager);
		// getChildFragmentManager makes the page fragments belong to this fragment rather than to
		// the activity.
		MFragmentPagerAdapter mFragmentPagerAdapter =
				new MFragmentPagerAdapter(getChildFragmentManager(), getFragmentList(),
						getTitleList(), getBundles(), mainViewpager);
		mainViewpager.setAdapter(mFragmentPagerAdapter);
		mainTab.setupWithViewPager(mainViewpager);
		mainTab.setTabMode(TabLayout.MODE_FIXED);
	}

	protected abstract Class[] getFragmentList();

	protected abstract String[] getTitleList();

	protected abstract Bundle[] getBundles();

	public void setIndicator(final int margin) {
		// The final local keeps the posted runnable working on the same TabLayout even if
		// onDestroyView clears mainTab first.
		final TabLayout tabs = mainTab;
		tabs.post(new Runnable() {
			@Override
			public void run() {
				setIndicator(margin, tabs);
			}
		});
	}

	private void setIndicator(int margin, TabLayout tabs) {
		Class<?> tabLayout = tabs.getClass();
		try {

			LinearLayout llTab = (LinearLayout) tabs.getChildAt(0);
			int size = DeviceUtil.dp2px(margin);
			for (int i = 0; i < llTab.getChildCount(); i++) {
				View child = llTab.getChildAt(i);
				// The text view is read from the tab view's private textView field; a missing
				// field ends the loop and is only logged.
				Field textViewField = child.getClass().getDeclaredField("textView");
				textViewField.setAccessible(true);
				TextView textView = (TextView) textViewField.get(child);
				// Clearing the padding makes the tab's width equal to the text width.
				child.setPadding(0, 0, 0, 0);
				int width = textView.getWidth();
				// Before layout the width is 0, so the text is measured with an unspecified spec
				// (0) to get its natural width.
				if (width == 0) {
					textView.measure(0, 0);
					width = textView.getMeasuredWidth();
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
				// Example: text 80 px and size 20 px give an 80 px tab with 20 px margins, taking
				// 120 px of the strip.
				params.width = width;
				params.leftMargin = size;
				params.rightMargin = size;
				child.setLayoutParams(params);
				child.invalidate();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared after the view is destroyed, so setIndicator(int) cannot be used until a new
		// view is created.
		mainTab = null;
	}
}
