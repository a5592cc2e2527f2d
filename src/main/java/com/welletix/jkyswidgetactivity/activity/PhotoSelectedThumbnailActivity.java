/*
 * Lists every image path in the device's MediaStore, newest first by date added, in a grid of
 * square cells, and lets the user toggle picks up to the int extra "maxImageSelectCount" (1 when
 * absent). Picks start as a copy of the static selectedImages and are drawn at 40% opacity. Each
 * accepted click changes selected, redraws the grid and refreshes the "完成(n/max)" label through
 * updateDone. Tapping the right title view returns RESULT_SELECTED with the picks and finishes,
 * but does nothing while nothing is picked.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.R;
import com.welletix.jkysbase.ZernToast;

import java.util.ArrayList;

/**
 * Picks up to maxImageSelectCount pictures from the device's gallery, newest first, starting from
 * selectedImages when set. "完成" answers result code 257 with the chosen file paths as the
 * ArrayList extra "tu_ji".
 */
public class PhotoSelectedThumbnailActivity extends PhotoBaseScaleActivity {
    /**
     * File paths from MediaStore's DATA column in query order, filled once by loadImages before
     * the adapter is set.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Chosen paths in click order; a click never adds a path that is already present.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Copied once in onCreate, so later changes to this field do not affect an open screen.
     */
    public static ArrayList<String> selectedImages;
    public static final int RESULT_SELECTED = 257;
    private int maxImageSelectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_thumbnail);
        maxImageSelectCount = getIntent().getIntExtra("maxImageSelectCount", 1);
        if (selectedImages != null) {
            // Preselected paths count toward the limit even when they are not in the gallery; with
            // a limit of 3 and two preselected, only one more can be added.
            selected.addAll(selectedImages);
        }
        setTitle("选择图片");
        loadImages();
        final GridView grid = findViewById(R.id.photo_grid);
        // Each cell is a square a third of the screen width, for example 360 px on a 1080 px wide
        // screen.
        final int size = DeviceUtil.getScreenW() / 3;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is an ImageView.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Alpha is set on every bind because a recycled cell keeps the alpha of the path
                // it last showed.
                view.setAlpha(selected.contains(images.get(position)) ? 0.4f : 1f);
                Glide.with(view).load(images.get(position)).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position);
            // A click on a picked path always unpicks it. A new pick at the limit only shows a
            // toast and returns early, leaving the grid and the label as they were.
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() >= maxImageSelectCount) {
                ZernToast.showToast(this, "最多选择" + maxImageSelectCount + "张图片");
                return;
            } else {
                selected.add(path);
            }
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            updateDone();
        });
        // Sets the first label before any click, for example "完成(0/1)" with the default limit.
        updateDone();
        getRightView().setOnClickListener(v -> {
            if (selected.isEmpty()) {
                return;
            }
            // The selected ArrayList itself goes into the intent as a Serializable extra.
            setResult(RESULT_SELECTED, new Intent().putExtra("tu_ji", selected));
            finish();
        });
    }

    /**
     * Builds the count label, for example "完成(2/9)", and passes it to getRightView.
     */
    private void updateDone() {
        getRightView("完成(" + selected.size() + "/" + maxImageSelectCount + ")");
    }

    @SuppressWarnings("deprecation")
    private void loadImages() {
        // Only the DATA column is read, sorted by DATE_ADDED descending. The query may return
        // null, which the loop checks, and try-with-resources closes the cursor. On an exception
        // the rows read so far stay in images, and a toast is shown.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " desc")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZernToast.showToast(this, "无法读取相册图片");
        }
    }
}
