/*
 * Extends the zxing capture screen with a prompt picked by codefrom, tap-to-focus on the whole
 * view and a torch toggle button. codefrom is read only in onViewCreated, so it must be set before
 * the view is created. The toggle keeps its own on/off state in mIsLight and gets the Camera from
 * CameraManager on the first switch-on. It then flips the flash mode between torch and off and
 * updates the button label.
 */
package com.norvora.prescription.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.welletix.jkysbase.PermissionUtil;
import com.norvora.prescription.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.util.List;

public class CustomFindFragment extends CaptureFragment implements View.OnClickListener {
    public String codefrom;
    private boolean mIsLight = false;
    public TextView tvLight;
    private Camera camera;
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "testPaper" and "qualityControlFluid" get their own scan prompts; any other value, null
        // included, gets the generic QR prompt.
        if ("testPaper".equals(codefrom)) {
            ((TextView) view.findViewById(R.id.tv_scan_zxing)).setText(getString(R.string.scan_text_paper));
        }else if ("qualityControlFluid".equals(codefrom)) {
            ((TextView) view.findViewById(R.id.tv_scan_zxing)).setText(R.string.scan_text_quality);
        }else ((TextView) view.findViewById(R.id.tv_scan_zxing)).setText(R.string.qr_code_scann_notice);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the view asks the camera to autofocus again.
                CameraManager.get().requestAutoFocus(null, 0);
            }
        });
        tvLight = (TextView) view.findViewById(R.id.tv_open_light);
        tvLight.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless PermissionUtil reports the camera permission.
        if (PermissionUtil.checkCameraPermission(getActivity(), 223)) {
            if (!mIsLight) {
                // The camera is fetched once and kept; the switch-off branch relies on this cached
                // instance.
                if (camera == null) {
                    camera = CameraManager.get().getCamera();
                }
                camera.startPreview();
                Camera.Parameters mParameters;
                mParameters = camera.getParameters();
                List<String> flashModes = mParameters.getSupportedFlashModes();
                // On a device with no flash modes the method returns before mIsLight or the label
                // change, so the button stays in its "on" state.
                if (flashModes == null) {
                    return;
                }
                String flashMode = mParameters.getFlashMode();
                // The mode is written only when it is not already torch, which avoids a needless
                // setParameters call.
                if (!flashMode.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(mParameters);
                }
                mIsLight = true;
                tvLight.setText("关闭手电");
            } else {
                // This branch runs only after a successful switch-on, which has already set
                // camera.
                Camera.Parameters mParameters = camera.getParameters();
                List<String> flashModes = mParameters.getSupportedFlashModes();
                if (flashModes == null) {
                    return;
                }
                String flashMode = mParameters.getFlashMode();
                if (!flashMode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(mParameters);
                }
                mIsLight = false;
                tvLight.setText("打开手电");
            }
        }
    }
}
