/*
 * Shows the camera preview in a surface view. The camera is opened and started when the surface is
 * created, and released when the surface is destroyed, so it is held only while the surface lives.
 * getCamera returns null outside that span or after a failed open.
 */
package com.norvora.prescription.tools.manager.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 后置摄像头的预览；每次预览（重新）开始时通知 OnPreviewStartListener
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPreviewStartListener {
        void onPreviewStart();
    }

    private Camera camera;
    private final OnPreviewStartListener listener;

    public CameraPreview(Context context, OnPreviewStartListener listener) {
        super(context);
        this.listener = listener;
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // This gives null when the device has no back-facing camera; the next call then
            // throws, and the catch below leaves camera null.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (listener != null) {
                listener.onPreviewStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure between open and start releases the camera and skips the listener.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
