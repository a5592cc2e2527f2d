/*
 * Pages through the passed image paths with a ViewPager whose adapter reads imageList live, so
 * removing an entry and notifying the adapter redraws the pages. The title shows position over
 * count and is refreshed on every page change and deletion. Each deletion re-posts the result with
 * the current list, so the caller gets the latest list however the screen closes.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.content.Intent;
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
 * Shows the pictures of the extra "imageList" one by one, from "index"; "删除" drops the shown one.
 * The pictures left are the answer, RESULT_OK with the ArrayList extra "tu_ji".
 */
public class PhotoDeleteSliderActivity extends PhotoBaseScaleActivity {
    private ArrayList<String> imageList;
    private ViewPager pager;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slider);
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
        // A missing extra becomes an empty list, so the count and delete still work and the title
        // reads 0/0.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        pager = findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                // Each page gets a fresh ImageView that Glide loads with the view's own lifetime.
                Glide.with(view).load(imageList.get(position)).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE marks every page as changed, so after a deletion all pages are
                // rebuilt from the shortened list.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The title is set explicitly because setCurrentItem does not fire onPageSelected for the
        // page already shown.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        updateTitle();
        getRightView("删除").setOnClickListener(v -> {
            if (imageList.isEmpty()) {
                return;
            }
            // Removes the page on screen: deleting page 3 of 5 leaves four, and the pager shows
            // the former page 4 as 3/4.
            imageList.remove(pager.getCurrentItem());
            // The result is set before any finish, so it is delivered even when the last picture
            // is removed.
            setResult(RESULT_OK, new Intent().putExtra("tu_ji", imageList));
            if (imageList.isEmpty()) {
                finish();
                return;
            }
            pager.getAdapter().notifyDataSetChanged();
            updateTitle();
        });
    }

    private void updateTitle() {
        setTitle((imageList.isEmpty() ? 0 : pager.getCurrentItem() + 1) + "/" + imageList.size());
    }
}
