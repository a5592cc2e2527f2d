/*
 * Scanning screen that reads a QR code from the camera, or decodes an image picked from the
 * gallery, and broadcasts the text. onCreate reads the "codeType" extra into from, passes it to a
 * CustomFindFragment with a custom camera layout, and checks camera permission. A camera result is
 * cleaned and posted on EventBus as a ContentData tagged with from, and then the activity
 * finishes. A gallery pick is compressed into a bitmap and sent through a weakly held Handler to
 * an async decode task that receives the same from value.
 */
package com.norvora.prescription.ui.zxingscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welletix.jkysbase.LeakFIx;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.permission.PermissionUtil;
import com.norvora.prescription.R;
import com.norvora.prescription.tools.qrcode.CommonUtils;
import com.norvora.prescription.tools.qrcode.DecodeUtils;
import com.norvora.prescription.tools.qrcode.UriUtils;
import com.libzxing.event.ContentData;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 二维码扫描识别内容
 */
public class ZxingScanActivity extends BaseSetMainContentViewActivity {
    /**
     * Matched in onRequestPermissionsResult; when this request is granted the gallery picker
     * opens.
     */
    public final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 17;
    public final int REQUEST_CODE_GET_PIC_URI = 18;
    private CustomFindFragment captureFragment;
    /**
     * Never null after onCreate: a missing extra becomes "", so consumers of the posted
     * ContentData always receive a string.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_zxing_scan);

        from  = getIntent().getStringExtra("codeType");
        if(from==null){
            from = "";
        }
        setTitle("扫一扫");
        captureFragment = new CustomFindFragment();
        // Set before the fragment is committed, so its onViewCreated already sees the code type.
        captureFragment.codefrom = from;
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, com.norvora.prescription.R.layout.layout_mycamera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        PermissionUtil.INSTANCE.checkCameraPermission(this);
        // Created at the end of onCreate; onActivityResult relies on it being non-null.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_PIC_URI) {
                // Result path: content Uri, then a file path, then a compressed bitmap, then the
                // handler, which starts decoding on the main thread's queue.
                Uri uri = data.getData();
                String path = UriUtils.getPicturePathFromUri(this, uri);
                Bitmap bitmap = CommonUtils.compressPicture(path);
                Message message = mHandler.obtainMessage(MESSAGE_DECODE_FROM_BITMAP, bitmap);
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length <= 0) {
                return;
            }
            // Zero is the platform value for a granted permission, and only the first result is
            // checked.
            if (grantResults[0] == 0) {
                // 从相册获取图片做扫描处理
                goPicture();
            }
        }
    }

    private void goPicture() {
        // ACTION_GET_CONTENT with an image MIME type lets any installed picker return an image
        // Uri, and the result comes back in onActivityResult.
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, REQUEST_CODE_GET_PIC_URI);
    }

    /**
     * 二维码解析回调函数
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // An empty result posts nothing, but the activity still finishes below.
            if (!TextUtils.isEmpty(result)) {
                ContentData contentData = new ContentData();
                // Carriage returns and line feeds are stripped, so a code such as "AB\r\nC" is
                // posted as "ABC".
                result = result.replaceAll("\\r", "");
                result = result.replaceAll("\\n", "");
                contentData.setContent(result);
                contentData.setFrom(from);
                EventBus.getDefault().post(contentData);
            }
            ZxingScanActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };
    /**
     * Must equal the literal case 0 in MyHandler.handleMessage, because the switch does not use
     * this constant.
     */
    private final int MESSAGE_DECODE_FROM_BITMAP = 0;
    private MyHandler mHandler;

    /**
     * Static, with a weak reference to the activity, so pending messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ZxingScanActivity> activity;

        MyHandler(ZxingScanActivity activity) {
            this.activity = new WeakReference<ZxingScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZxingScanActivity myActivity = activity.get();
            if (myActivity != null) {
                switch (msg.what) {
                    // 从图片解码
                    case 0: {
                        Toast.makeText(myActivity, "解码中,请稍后", Toast.LENGTH_SHORT).show();
                        Bitmap bitmap = (Bitmap) msg.obj;
                        // Decoding happens off the main thread, and the code type is passed along
                        // so the decode result can be tagged the same way as a camera scan.
                        new DecodeUtils.DecodeAsyncTask(myActivity, myActivity.from).execute(bitmap);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        //清除
        try {
            // Clearing the callback and the focused-view reference before super.onDestroy lets the
            // activity be released. Any failure during this cleanup is printed and does not stop
            // destruction.
            captureFragment.setAnalyzeCallback(null);
            LeakFIx.fixFocusedViewLeak(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
