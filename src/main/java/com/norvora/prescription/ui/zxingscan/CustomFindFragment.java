/*
 * Scan fragment that adds a hint and a torch toggle to the library's capture screen. Before the
 * view is created, the hosting activity sets codefrom, which picks the hint text: test paper,
 * quality-control fluid, or a general QR notice for any other value. Tapping the preview requests
 * autofocus. Tapping the light label switches the camera flash between torch and off, and mIsLight
 * tracks this state so the label reads "close" or "open".
 */
package com.norvora.prescription.ui.zxingscan;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welletix.permission.PermissionUtil;
import com.norvora.prescription.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.camera.CameraManager;

public class CustomFindFragment extends CaptureFragment implements View.OnClickListener {

    /**
     * 开启闪光灯
     */
    public TextView tvLight;
    /**
     * True while the torch has been switched on by this fragment. It is reset in onStop so the
     * label matches the camera state after the screen leaves the foreground.
     */
    private boolean mIsLight = false;
    private Camera camera;
    /**
     * Must be assigned before onViewCreated runs, because the hint text is chosen only once,
     * there.
     */
    public String codefrom; // 扫描类型
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(("testPaper").equals(codefrom)){
            TextView tvScan = view.findViewById(R.id.tv_scan_zxing);
            tvScan.setText(getString(R.string.scan_text_paper));
        }else if(("qualityControlFluid").equals(codefrom)){
            TextView tvScan = view.findViewById(R.id.tv_scan_zxing);
            tvScan.setText(R.string.scan_text_quality);
        }else{
            TextView tvScan = view.findViewById(R.id.tv_scan_zxing);
            tvScan.setText(R.string.qr_code_scann_notice);
        }
        view.setOnClickListener(view1 -> {
            try {
                // Focus errors are printed and ignored, so a failed focus request never interrupts
                // scanning.
                CameraManager.get().requestAutoFocus(null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        tvLight = (TextView) view.findViewById(R.id.tv_open_light);
        tvLight.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Without camera permission the tap does nothing. The camera is also looked up on each
        // tap, and a null camera stops the toggle.
        boolean hasCameraPerms = PermissionUtil.INSTANCE.checkCameraPermission(getActivity());
        camera = CameraManager.get().getCamera();
        if(camera == null){
            return;
        }
        if(hasCameraPerms){
            if(!mIsLight){//开启手电筒
                // The preview is restarted before the torch is turned on. Devices that report no
                // supported flash modes return here without changing mIsLight or the label.
                camera.startPreview();
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFlashModes() == null) {
                    return;
                }
                if (!parameters.getFlashMode().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
                mIsLight = true;
                tvLight.setText("关闭手电");
            }else{//关闭手电筒
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFlashModes() == null) {
                    return;
                }
                // The mode is written to the camera only when it differs, which avoids a needless
                // setParameters call.
                if (!parameters.getFlashMode().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
                mIsLight = false;
                tvLight.setText("打开手电");
            }
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        // Only the flag and label are reset here; the camera's flash mode is left unchanged.
        if(mIsLight){
            mIsLight = false;
            tvLight.setText("打开手电");
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }


}
