/*
 * Builds ViewPager pages from parallel arrays: each position creates mClasses[position] by
 * reflection and, when bundles are present, sets mBundles[position] as its arguments. Pages that
 * are ViewPagerChildFragment also receive the pager. The page count comes from the class array and
 * the titles from mTitlesId, so the arrays must line up by index. Returning POSITION_NONE from
 * getItemPosition makes the pager treat every page as changed on notifyDataSetChanged.
 */
package com.welletix.jkyswidgetactivity.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welletix.jkyswidgetactivity.fragment.ViewPagerChildFragment;
import com.welletix.jkyswidgetactivity.util.CommonUtils;

public class MFragmentPagerAdapter extends FragmentPagerAdapter {
    private Bundle[] mBundles;
    private String[] mTitlesId;
    private Class<? extends Fragment>[] mClasses;
    private ViewPager viewPager;

    public MFragmentPagerAdapter(FragmentManager fm, Class[] classes, String[] titlesId, Bundle[] bundle, ViewPager viewPager) {
        super(fm);
        this.mClasses = classes;
        this.mTitlesId = titlesId;
        this.mBundles = bundle;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            if (!CommonUtils.isEmpty(mClasses)) {
                // newInstance needs an accessible no-argument constructor; its exceptions are
                // printed and getItem then returns null.
                Fragment fragment = mClasses[position].newInstance();
                if (!CommonUtils.isEmpty(mBundles)) {
                    fragment.setArguments(mBundles[position]);
                }

                if (fragment instanceof ViewPagerChildFragment) {
                    ((ViewPagerChildFragment) fragment).setViewPager(viewPager);
                }

                return fragment;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Also reached when the class array is empty.
        return null;
    }

    @Override
    public int getCount() {
        if (!CommonUtils.isEmpty(mClasses)) {
            return mClasses.length;
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array must hold at least getCount entries, or this index fails.
        return mTitlesId[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
