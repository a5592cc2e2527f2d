/*
 * Activity with a tab bar over a ViewPager: initView hands the subclass's fragment classes, titles
 * and bundles to MFragmentPagerAdapter and links the TabLayout to the pager in fixed mode.
 * setIndicator(int) posts to the tab layout's message queue so the resizing runs after the tabs
 * exist. The two-argument setIndicator then sets each tab view's width to its text width and puts
 * margin dp on both sides, reaching the text view through reflection. setCurrentItem switches
 * pages through the same pager.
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

public abstract class BaseTabHostActivity extends BaseToolbarActivity {

	TabLayout mainTab;
	public ViewPager mainViewpager;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_tabhost;
	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		mainTab = (TabLayout) findViewById(R.id.main_tab);
		mainViewpager = (ViewPager) findViewById(R.id.main_viewpager);
		// The three arrays from the subclass are passed side by side to the adapter together with
		// the pager.
		MFragmentPagerAdapter mFragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), getFragmentList(), getTitleList(), getBundles(), mainViewpager);
		mainViewpager.setAdapter(mFragmentPagerAdapter);
		// Tab labels come from the pager adapter once it is linked here.
		mainTab.setupWithViewPager(mainViewpager);
		mainTab.setTabMode(TabLayout.MODE_FIXED);
	}

	protected abstract Class[] getFragmentList();

	protected abstract String[] getTitleList();

	protected abstract Bundle[] getBundles();

	public void setIndicator(final int margin) {
		// Posting delays the work until the tab layout has been laid out and has children to
		// resize.
		mainTab.post(new Runnable() {
			@Override
			public void run() {
				setIndicator(margin, mainTab);
			}
		});
	}

	/**
	 * Takes the tab strip as the layout's first child and reads each tab's private field textView
	 * by reflection. If a field is missing, the
	 * exception is only logged and the remaining tabs are left unchanged.
	 */
	public void setIndicator(int margin, TabLayout tabs) {
        Class<?> tabLayout = tabs.getClass();
        try {

            LinearLayout llTab = (LinearLayout) tabs.getChildAt(0);
            // The margin is given in dp and converted to pixels once for all tabs.
            int size = DeviceUtil.dp2px(margin);
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                Field textViewField = child.getClass().getDeclaredField("textView");
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(child);
                // Clearing the padding makes the tab's width equal to the text width set below.
                child.setPadding(0, 0, 0, 0);
				int width = textView.getWidth();
                // Before layout the width is 0, so the text is measured with an unspecified spec
                // (0) to get its natural width.
                if (width == 0) {
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
				// Example: text 60 px wide and size 30 px give a 60 px tab with 30 px on each
				// side, taking 120 px of the strip.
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

	/**
	 * Switches the pager page; the linked tab bar follows it.
	 */
	public void setCurrentItem(int i) {
		mainViewpager.setCurrentItem(i);
	}

}
