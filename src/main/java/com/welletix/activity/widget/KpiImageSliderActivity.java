/*
 * Full-screen picture pager. onCreate copies the static imageUrls list once and builds a ViewPager
 * adapter that makes one ImageView per page and loads its url with Glide. It keeps the screen
 * title on the title of the shown picture. The start page comes from the int extra "index", which
 * defaults to 0. Callers fill imageUrls before starting the screen; later changes to the shared
 * list do not reach an open pager.
 */
package com.welletix.activity.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.welletix.jkysbase.R;
import com.welletix.jkyswidgetactivity.activity.PhotoBaseScaleActivity;
import com.welletix.model.ImageSliderBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of imageUrls (filled by the caller) one by one, from the extra "index", with
 * the shown picture's title as the screen's title.
 */
public class KpiImageSliderActivity extends PhotoBaseScaleActivity {
    /**
     * Static and shared by every instance; it is read only once, in onCreate.
     */
    public static List<ImageSliderBaseData> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slider);
        // A private copy keeps the page count fixed even if imageUrls is refilled while this
        // screen is open.
        final List<ImageSliderBaseData> images = new ArrayList<>(imageUrls);
        ViewPager pager = findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                // The load runs asynchronously into the new view, which is already attached when
                // the picture arrives.
                Glide.with(view).load(images.get(position).getUrl()).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // object is the ImageView that instantiateItem returned for this position.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(images.get(position).getTitle());
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // The pager clamps an out-of-range index to its first or last page.
        pager.setCurrentItem(index);
        // The listener only hears page changes, so the start page's title is set here. The range
        // check keeps images.get from throwing: index 5 with 3 pictures, or any index with none,
        // leaves the title unchanged.
        if (index >= 0 && index < images.size()) {
            setTitle(images.get(index).getTitle());
        }
    }
}
