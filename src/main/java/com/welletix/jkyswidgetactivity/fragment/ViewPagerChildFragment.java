package com.welletix.jkyswidgetactivity.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * A page of a ViewPager that knows its pager.
 */
public class ViewPagerChildFragment extends Fragment {
    protected ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
