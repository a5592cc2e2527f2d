/*
 * Crop screen that loads the image whose path is in the "bitmap" extra, rotates it by the degree
 * ImageUtil reads for that file and shows it in a ClipImageLayout. The "CompressType" extra, 2 by
 * default, is passed to clip and also chooses the crop shape. Tapping save runs the clip on a
 * background thread and stores the returned path under "path" with RESULT_OK. It then sends
 * message 123 to the main-thread handler, which hides the loading dialog and goes back.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.R;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.jkyswidgetactivity.view.ClipImageLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropActivity extends BaseActivity {

    private ClipImageLayout mClipImageLayout;
    private TextView mTvCancel;
    private TextView mTvSelect;
    protected TextView mTvRight;
    protected CustomToolbar customToolbar;
    /**
     * Passed unchanged to clip(forBiz) when saving; the value 1 also fixes the crop shape to 5:3.
     */
    private int forBiz = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_crop);
        } catch (Exception e) {
            e.printStackTrace();
        }

        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        customToolbar.setBackVisble(true,this);
        mTvRight = (TextView) findViewById(R.id.btn_right_tv);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mTvRight.setText("保存");
        if (getIntent() != null) {
            forBiz = getIntent().getIntExtra("CompressType", 2);
        }

        customToolbar.setTitle("截取图片");
        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProcess();
            }

            private void saveProcess() {
                showLoadDialog();
                ZernToast.showToast(context,"图片处理中。。。");
                // A new single-thread executor is made for each save; calling shutdown right after
                // execute lets the queued task finish and then ends the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        JkysLog.d("ZernCrop","----cropStart--");
                        final String path = mClipImageLayout.clip(forBiz);
                        JkysLog.d("ZernCrop","----cropFinish--");

                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        // The result is set on the worker before the message is sent, so it is
                        // already in place when the handler's onBackPressed finishes the activity.
                        setResult(Activity.RESULT_OK, intent);
                        // The what value 123 must match the check in handler, or the screen stays
                        // open with the dialog showing.
                        handler.sendEmptyMessage(123);
                    }
                });
                executor.shutdown();
            }
        });

        String path = getIntent().getStringExtra("bitmap");

        int degree = ImageUtil.readPictureDegree(path);
        try {
            Bitmap bitmap = BitmapUtil.getBitmapFromPath(path);

            // For example, a CompressType of 1 sets a 5:3 width-to-height ratio before the image
            // is set; any other value keeps ClipImageLayout's own default ratio.
            if (forBiz == 1) {
                mClipImageLayout.setWHScale(5, 3);
                mClipImageLayout.setImageBitmap(ImageUtil.rotateBitmap(bitmap, degree));
            }else {
                mClipImageLayout.setImageBitmap(ImageUtil.rotateBitmap(bitmap, degree));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Built during construction on the main thread, so its messages run on the UI thread, where
     * dismissing the dialog and navigating are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg != null && msg.what == 123) {
                hideLoadDialog();
                onBackPressed();
                JkysLog.d("zernCrop","---onFinish--");
            }
        }
    };
}
