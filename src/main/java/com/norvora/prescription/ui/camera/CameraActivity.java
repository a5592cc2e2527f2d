/*
 * Captures a single photo for a prescription, lets the user place a draggable signature label over
 * it, uploads the picture and broadcasts the result. After the camera permission is granted, a
 * CameraPreview is added to the content frame. The take-picture button freezes the preview and
 * switches to a review state with cancel and confirm buttons. Confirming saves the bytes to a file
 * and hands its path to CameraPresenter. The presenter's callbacks either post a CameraEvent and
 * close the screen, or return to the live preview. The orientation flag survives recreation
 * through the saved instance state.
 */
package com.norvora.prescription.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.norvora.common.util.StatusBarUtil;
import com.zenmetix.prescription.App;
import com.norvora.prescription.R;
import com.norvora.prescription.event.CameraEvent;
import com.norvora.prescription.model.UploadFileModel;
import com.norvora.prescription.tools.manager.camera.CameraPreview;
import com.norvora.prescription.utils.LocalFileUtils;
import com.norvora.prescription.utils.VirateUtil;
import com.norvora.prescription.view.DragTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CameraActivity extends BaseSetMainContentViewActivity implements CameraContract.View {
    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Bundle key for isLands. It is written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_IS_LANDS = "is_lands";

    private FrameLayout flContent;

    private ImageView ivBack;
    private ImageView ivRotate;
    private ImageView ivTakePicture;

    private DragTextView tvSignature;

    private ImageView tvCancel;
    private TextView tvOver;

    private CameraPreview preview;
    /**
     * Bytes of the last captured picture. They are set by the capture callback and cleared by
     * cancel(), so they are held only between a capture and the next cancel.
     */
    private byte[] imageData;

    private CameraContract.Presenter presenter;
    /**
     * Signature parameters sent with the CameraEvent, built when the user confirms: the x fraction
     * and y fraction of the content frame, then 1 for landscape or 0.
     */
    private String imgParam;
    private RxPermissions rxPermissions;
    /**
     * Whether the signature label is rotated. It is toggled by the rotate button and reapplied
     * after recreation.
     */
    private boolean isLands = false;

    public static Intent newIntent(Context context) {
        return new Intent(context, CameraActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.darkMode(this);
        setContentView(R.layout.activity_camera);
        presenter = new CameraPresenter(this, getLifecycle());
        // The orientation is restored before the views are found, so the label can be rotated
        // right after findViews().
        if (savedInstanceState != null) {
            isLands = savedInstanceState.getBoolean(KEY_IS_LANDS);
        }
        findViews();
        if (isLands) {
            tvSignature.rotationView(true);
        }
        ivBack.setOnClickListener(this);
        rxPermissions = new RxPermissions(this);
        // If the permission is denied, initView() never runs: no preview is attached and only the
        // back button has a listener.
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        // I can control the camera now
                        initView();
                    }
                });
    }

    private void findViews() {
        flContent = findViewById(R.id.fl_content);
        ivBack = findViewById(R.id.iv_back);
        ivRotate = findViewById(R.id.iv_rotate);
        ivTakePicture = findViewById(R.id.iv_take_picture);

        tvCancel = findViewById(com.welletix.jkysbase.R.id.tv_cancel);
        tvOver = findViewById(R.id.tv_over);

        tvSignature = (DragTextView) findViewById(R.id.tv_signature);
    }

    private void initView() {
        ivTakePicture.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvOver.setOnClickListener(this);
        ivRotate.setOnClickListener(this);

        tvSignature.setVisibility(View.VISIBLE);
        ivTakePicture.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        tvOver.setVisibility(View.GONE);

        // The callback given to CameraPreview runs cancel(), which returns the screen to the
        // live-preview state.
        preview = new CameraPreview(this, () -> {
            cancel();
        });
        flContent.addView(preview);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_LANDS, isLands);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_rotate:
                if (isLands) {
                    isLands = false;
                } else {
                    isLands = true;
                }
                tvSignature.rotationView(isLands);
                break;
            case R.id.iv_take_picture:
                try {
                    VirateUtil.vibrate(this, 100);
                    // Only the last callback is supplied. It receives the picture bytes, locks the
                    // signature in place and swaps the shutter button for the cancel and confirm
                    // buttons.
                    preview.getCamera().takePicture(null, null, null, (data, camera) -> {
                        tvSignature.setCanDrag(false);

                        ivTakePicture.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.VISIBLE);
                        tvOver.setVisibility(View.VISIBLE);
                        imageData = data;
                        try {
                            // Stopping the preview keeps the captured frame on screen while the
                            // user reviews it. A failure here is only logged.
                            preview.getCamera().stopPreview();
                            preview.getCamera().cancelAutoFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    // Any exception while starting the capture closes the screen.
                    finish();
                }
                break;
            case com.welletix.jkysbase.R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_over:
                showLoading();
                File file = LocalFileUtils.saveTakePhotoFile(getApplicationContext(), imageData);
                // If the saved file does not exist, only the loading indicator is hidden and the
                // screen stays in review.
                if (file.exists()) {
                    // Positions are fractions of the frame, formatted with a dot whatever the
                    // device locale. A label at x 270 in a 1080-pixel-wide frame gives 0.250, so
                    // with a y of 0.400 in landscape imgParam becomes 0.250,0.400,1.
                    String widthPercent = String.format(Locale.US, "%.3f", tvSignature.getX() / flContent.getWidth());
                    String heightPercent = String.format(Locale.US, "%.3f", tvSignature.getY() / flContent.getHeight());
                    imgParam = null;
                    imgParam = widthPercent + "," + heightPercent + "," + (isLands ? 1 : 0);
                    presenter.uploadPhoto(this, file.getAbsolutePath());
                } else {
                    hideLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns to capture mode: it unlocks the label, restores the shutter button, drops the
     * captured bytes, and restarts the preview and autofocus, logging any camera failure.
     */
    private void cancel() {
        tvSignature.setCanDrag(true);

        ivTakePicture.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        tvOver.setVisibility(View.GONE);
        imageData = null;
        try {
            preview.getCamera().startPreview();
            preview.getCamera().autoFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadPhotoSuccessResult(Serializable result, String text, int code, int type) {
        // The callback is moved to the main thread before any view changes, whichever thread
        // delivers it.
        runOnUiThread(() -> {
            hideLoading();
            if (result instanceof ArrayList) {
                ArrayList<UploadFileModel> listResult = (ArrayList<UploadFileModel>) result;
                // An empty list or a null first entry counts as failure and returns to the live
                // preview.
                if (listResult.size() > 0 && listResult.get(0) != null) {
                    UploadFileModel model = listResult.get(0);

                    // The local file is deleted once uploaded. The event carries the server path
                    // and the signature parameters, and the screen closes.
                    FileUtil.deleteFile(new File(model.originPath));

                    CameraEvent event = new CameraEvent(model.fullPath, true, imgParam);
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    cancel();
                }
            }
        });
    }

    @Override
    public void uploadPhotoErrorResult(Serializable result, String text, int code, int type) {
        // Any upload error shows a toast and returns to the live preview, so the user can shoot
        // again.
        runOnUiThread(() -> {
            hideLoading();
            ZernToast.showToast(App.INSTANCE, getString(R.string.err_upload_image));
            cancel();
        });
    }
}
