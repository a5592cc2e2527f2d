/*
 * Runs a QR code scan screen. The camera fragment reports decoded text through analyzeCallback,
 * which strips line breaks, posts the text on the default EventBus with the caller's "from" tag,
 * and closes the screen. The gallery path starts once storage permission is granted: goPicture
 * opens an image picker, and onActivityResult compresses the chosen image and hands it through
 * MyHandler to a background decode task tagged with the same "from" value. mHandler is created in
 * onCreate, so picker results depend on onCreate having run.
 */
package com.norvora.prescription.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.welletix.jkysbase.LeakFIx;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.norvora.prescription.R;
import com.norvora.prescription.fragment.CustomFindFragment;
import com.norvora.prescription.tools.qrcode.CommonUtils;
import com.norvora.prescription.tools.qrcode.DecodeUtils;
import com.norvora.prescription.tools.qrcode.UriUtils;
import com.libzxing.event.ContentData;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ZxingScanActivity extends BaseSetMainContentViewActivity {

	private CustomFindFragment captureFragment;

	public final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 17;
	/**
	 * 请求图片的code
	 */
	public final int REQUEST_CODE_GET_PIC_URI = 18;
	private String from;

	private final int MESSAGE_DECODE_FROM_BITMAP = 0x00;

	/**
	 * Holds the activity only weakly so a pending message does not keep a destroyed activity
	 * alive; messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ZxingScanActivity> activity;

		MyHandler(ZxingScanActivity activity) {
			this.activity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ZxingScanActivity act = activity.get();
			if (act != null) {
				// Only MESSAGE_DECODE_FROM_BITMAP messages start a decode; any other message is
				// ignored.
				if (msg.what == act.MESSAGE_DECODE_FROM_BITMAP) {
					Toast.makeText(act, "解码中,请稍后", Toast.LENGTH_SHORT).show();
					Bitmap bitmap = (Bitmap) msg.obj;
					DecodeUtils.DecodeAsyncTask decodeAsyncTask = new DecodeUtils.DecodeAsyncTask(act, act.from);
					decodeAsyncTask.execute(bitmap);
				}
			}
		}
	}

	private boolean checkPermissionResult;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_CODE_GET_PIC_URI == requestCode) {
				// Resolves the picked content Uri to a file path, then loads a compressed bitmap
				// from it before posting it to the handler.
				String url = UriUtils.getPicturePathFromUri(ZxingScanActivity.this, data.getData());
				Bitmap bitmap = CommonUtils.compressPicture(url);
				Message message = mHandler.obtainMessage(MESSAGE_DECODE_FROM_BITMAP, bitmap);
				mHandler.sendMessage(message);

			}
		}

	}

	/**
	 * 打开图库
	 */
	private void goPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_GET_PIC_URI);
	}

	/**
	 * Receives results from the camera fragment. An empty result still closes the screen without
	 * posting an event, and a failed analysis does nothing, so scanning continues.
	 */
	private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
		@Override
		public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
			if (!TextUtils.isEmpty(result)) {
				ContentData cData = new ContentData();
				// Removes carriage returns and line feeds, so a scan of "abc\r\n" is delivered as
				// "abc".
				cData.setContent(result.replaceAll("\\r", "").replaceAll("\\n", ""));
				cData.setFrom(from);
				EventBus.getDefault().post(cData);
			}
			finish();
		}

		@Override
		public void onAnalyzeFailed() {
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_zxing_scan);
		from = getIntent().getStringExtra("from");
		// Defaults the tag to an empty string so the posted event and the decode task never get
		// null.
		if (from == null) {
			from = "";
		}
		setTitle("扫一扫");
		captureFragment = new CustomFindFragment();
		CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_mycamera);
		captureFragment.setAnalyzeCallback(analyzeCallback);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
		// Camera request code 223 differs from the storage code 17, so a camera grant never opens
		// the gallery in onRequestPermissionsResult.
		checkPermissionResult = PermissionUtil.checkCameraPermission(ZxingScanActivity.this, 223);
		mHandler = new MyHandler(this);
	}

	@Override
	protected void onDestroy() {
		try {
			// Detaches the callback before destruction so the fragment cannot call into a
			// finishing activity; errors are caught so super.onDestroy still runs.
			captureFragment.setAnalyzeCallback(null);
			LeakFIx.fixFocusedViewLeak(getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private MyHandler mHandler;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Opens the gallery only when the storage request returns with its first permission
		// granted; a denial or an empty result array does nothing.
		if (requestCode == PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			goPicture();
		}
	}

}
