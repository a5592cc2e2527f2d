/*
 * Pages through the pictures in the static imageList, one full view per page, starting at the page
 * given by the int extra "index" (0 when absent). The caller fills imageList before starting the
 * screen, and onCreate reads the field once into images. Assigning a new list to the field
 * afterwards does not reach the adapter. Each page's ImageView is created in instantiateItem,
 * loaded by Glide from its string, and removed from the pager in destroyItem.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.welletix.jkysbase.R;

import java.util.ArrayList;

/**
 * Shows the pictures of imageList (set by the caller) one by one, from the extra "index".
 */
public class PhotoSelectedSliderActivity extends PhotoBaseScaleActivity {
    /**
     * Shared input set by the caller; this screen only reads it.
     */
    public static ArrayList<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slider);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        final ArrayList<String> images = imageList != null ? imageList : new ArrayList<String>();
        ViewPager pager = findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check
                // pairs them.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                Glide.with(view).load(images.get(position)).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an index past the last page to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
