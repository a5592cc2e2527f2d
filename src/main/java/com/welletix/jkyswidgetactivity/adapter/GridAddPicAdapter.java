/*
 * Backs a grid of picked image file paths that ends in an "add" cell, held as a trailing null in
 * picList. getItemViewType gives the last position type 0 (the add cell) and every other position
 * type 1 (an image), and getView inflates the matching layout, hiding the add cell once the image
 * count reaches maxImageSelectCount. Tapping the add cell requests storage write permission and
 * then opens the thumbnail picker with the remaining quota. Tapping an image opens the delete
 * slider with the paths, minus the trailing null, and the tapped index. addPic and addPicList
 * first run addNullIfNeed and then insert before the last entry.
 */
package com.welletix.jkyswidgetactivity.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.R;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyswidgetactivity.activity.PhotoDeleteSliderActivity;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.permission.PermissionUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @desc:图片选择Adapter
 */

public class GridAddPicAdapter extends BaseAdapter {
    /**
     * Request codes passed to startActivityForResult; the host activity receives them back with
     * the result.
     */
    public static final int THUMBNAIL_ACTIVITY = 1000;
    public static final int DELETE_ACTIVITY = 1001;
    /**
     * Limit on picked images, compared against picList size minus one because the last entry is
     * normally the add-cell null.
     */
    public int maxImageSelectCount = 9;
    PhotoClickListener photoClickListener;
    /**
     * Held weakly so the adapter does not keep the host activity reachable.
     */
    private WeakReference<Activity> activityWR;
    private PicClickListener picClickListener;
    private TakePhotoClickListener takePhotoClickListener;
    private ArrayList<String> picList; //图片列表，末位Null代表添加图片按钮

    public GridAddPicAdapter(Activity activity) {
        activityWR = new WeakReference<>(activity);
        picClickListener = new PicClickListener();
        takePhotoClickListener = new TakePhotoClickListener();
        photoClickListener = new PhotoClickListener();

        // Starts with only the add cell, so getCount is 1 and position 0 has type 0.
        picList = new ArrayList<>();
        picList.add(null);
    }

    /**
     * Adopts the caller's list itself, not a copy, and appends the add-cell null to it, so the
     * caller's list gains the null too.
     */
    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
        this.picList.add(null);

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) activityWR.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.item_add_pic_grid_take_photo, parent, false);
                    // The listener is set only on first inflation, and a recycled add-cell view
                    // keeps it.
                    convertView.setOnClickListener(takePhotoClickListener);
                }
                //达到最多选择数时隐藏添加按钮
                if (picList.size() - 1 >= maxImageSelectCount) {
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                ViewHolder holder;
                if (convertView == null) {
                    LayoutInflater mInflater = (LayoutInflater) activityWR.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.item_add_pic_grid, parent, false);
                    holder = new ViewHolder();
                    // The ImageView is cached in a ViewHolder on the row's tag, so reused rows
                    // skip findViewById.
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Activity activity = activityWR.get();
                if (activity != null) {
                    OpenActionUtil.loadImage(activity, new File(picList.get(position)), holder.image,
                            R.drawable.social_bg_select_image);
                }
                // The tap handler is shared by all rows, so the position is stored on the view and
                // must be reset on every bind because views are recycled.
                holder.image.setTag(position);
                holder.image.setOnClickListener(photoClickListener);
                convertView.setOnClickListener(picClickListener);
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so the id cannot tell items apart.
        return 0;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is chosen by position alone: the last index gets type 0 whatever it holds.
        if (position == picList.size() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types match the two layouts, so the grid recycles each kind of view separately.
        return 2;
    }

    /**
     * Returns the backing list itself, including the trailing null when present.
     */
    public List<String> getPicList() {
        return picList;
    }

    /**
     * 增加Null字段
     */
    public void addNullIfNeed() {
        // An empty list gets the null, and a list already ending in null is left alone. A list
        // ending in a path gets a null only while its size is below the limit: with max 9, nine
        // paths and no null gain nothing.
        int subListSize = picList.size();

        if (subListSize == 0) {
            picList.add(null);
        } else if (picList.get(subListSize - 1) != null) {
            if (subListSize < maxImageSelectCount) {
                picList.add(null);
            }
        }
    }

    /**
     * 添加图片
     */
    public void addPic(String pic) {
        addNullIfNeed();
        // Inserts before the last entry, for example [a, null] becomes [a, pic, null].
        picList.add(picList.size() - 1, pic); //插入到“添加”项之前
        notifyDataSetChanged();
    }

    /**
     * 添加图片列表
     */
    public void addPicList(ArrayList<String> bmpdirs) {
        addNullIfNeed();
        // The whole list is inserted in order before the last entry, in the same way as addPic.
        picList.addAll(picList.size() - 1, bmpdirs);
        notifyDataSetChanged();
    }

    /**
     * 移除图片
     */
    public void removePic(int position) {
        // Removes only from the backing list; the grid shows the change on the next
        // notifyDataSetChanged.
        picList.remove(position);
    }

    class PicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    class TakePhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The remaining quota is max - (size - 1); with max 9 and size 10 it is 0, so a toast
            // is shown and nothing opens.
            if (maxImageSelectCount - picList.size() + 1 <= 0) {
                Activity activity = activityWR.get();
                if (activity != null) {
                    ZernToast.showToast(activity.getApplicationContext(), "最多只能选择" + maxImageSelectCount + "张图片", Gravity.CENTER, 0, 0);
                }
                return;
            }
            Activity activity = activityWR.get();
            // Only a CommonTopActivity host goes on to the permission request.
            if (activity != null &&
                    activity instanceof CommonTopActivity) {
                final CommonTopActivity commonTopActivity = (CommonTopActivity) activity;

                // The callback is given as the work to run for the storage write permission;
                // invoke starts the picker and returns null for its Unit result.
                PermissionUtil.INSTANCE.requestPermissionAndWork(activity, new ArrayList<String>() {{
                    add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }}, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        startPhotoSelectedThumbnailActivity();
                        return null;
                    }
                });
            }
        }

        private void startPhotoSelectedThumbnailActivity() {
            Activity activity = activityWR.get();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, PhotoSelectedThumbnailActivity.class);
            // Passes the free slots: with max 9 and three paths plus the null (size 4), 9 - 4 + 1
            // = 6.
            intent.putExtra("maxImageSelectCount", maxImageSelectCount - picList.size() + 1);

            activity.startActivityForResult(intent, THUMBNAIL_ACTIVITY);
        }
    }

    class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Activity activity = activityWR.get();
            if (activity == null) {
                return;
            }
            // Reads the position stored on the view in getView.
            int index = (int) v.getTag();
            // The intent is built with BaseTopActivity.getTopActivity() as its context, but it is
            // started from the weakly held activity.
            Intent intent = new Intent(BaseTopActivity.getTopActivity(), PhotoDeleteSliderActivity.class);
            ArrayList<String> imageList;
            // Drops the trailing null so the slider gets only paths; a new ArrayList is made
            // because a subList view is not Serializable.
            if (picList.get(picList.size() - 1) == null) {
                imageList = new ArrayList(picList.subList(0, picList.size() - 1));
            } else {
                imageList = new ArrayList(picList.subList(0, picList.size()));
            }

            intent.putExtra("imageList", imageList);
            intent.putExtra("index", index);
            activity.startActivityForResult(intent, DELETE_ACTIVITY);
        }
    }

    class ViewHolder {
        ImageView image;
    }
}
