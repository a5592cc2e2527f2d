/*
 * Shows the camera preview in a SurfaceView with a MaskView drawn over it, and runs the camera
 * through the inner Camera1Control. The preview starts only once two things are true: the camera
 * is open, and the surface reports that it exists. A picture goes from the camera's JPEG callback
 * to the single worker in CameraThreadPool. There savePicture decodes it, turns it, crops it and
 * writes it, and then the caller's callback runs on that worker. The autofocus timer is static and
 * shared, so it is cancelled on stop, on pause, before a capture and when the surface goes away.
 */
package com.peldebex.mobile.ocr.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The back camera's preview under a {@link MaskView}. A picture is turned upright, cut to the mask's
 * frame (unless the mask type is 0), written to the given file as JPEG and handed back as a bitmap.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {

    /**
     * Runs on the worker thread, not the UI thread; the bitmap is null when the JPEG bytes cannot
     * be decoded.
     */
    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final SurfaceView previewView;
    private final MaskView maskView;
    /**
     * Created when the field is initialised, so it already exists when the constructor registers
     * it as the surface callback.
     */
    private final Camera1Control cameraControl = new Camera1Control();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new SurfaceView(context);
        maskView = new MaskView(context);
        // The preview is added first so the mask draws on top of it.
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewView.getHolder().addCallback(cameraControl);
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }

    public void setMaskType(int maskType) {
        maskView.setMaskType(maskType);
    }

    /** The display's rotation relative to portrait, in degrees (0, 90, 180, 270). */
    public void setOrientation(int degrees) {
        // Recomputes pictureRotation right away, even before the camera is open.
        cameraControl.setDisplayRotation(degrees);
    }

    public void start() {
        // Does nothing if the camera is already open, the permission is missing or the camera
        // fails to open.
        cameraControl.start();
    }

    public void stop() {
        cameraControl.stop();
    }

    public void takePicture(final File file, final OnTakePictureCallback callback) {
        // Moves decoding and writing off the camera callback onto the single worker, so pictures
        // are processed one at a time, in order.
        cameraControl.takePicture((data, camera) -> CameraThreadPool.execute(() -> {
            Bitmap picture = savePicture(file, data);
            callback.onPictureTaken(picture);
        }));
    }

    /**
     * The picture is rotated first and then cropped, so the mask frame maps onto an upright
     * picture.
     */
    private Bitmap savePicture(File file, byte[] data) {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) return null;
        // For example, a sensor orientation of 90 with display rotation 0 gives 90, which rotates
        // the picture a quarter turn to upright.
        int rotation = cameraControl.getPictureRotation();
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        }
        // The crop is skipped for the whole-view mask, and also before layout, where a zero width
        // or height would make the scale divide by zero.
        if (maskView.getMaskType() != MaskView.MASK_TYPE_NONE && getWidth() > 0 && getHeight() > 0) {
            Rect frame = maskView.getFrameRect();
            // Each axis is scaled on its own. For example, a 3024x4032 picture in a 1080x1920 view
            // gives sx 2.8 and sy 2.1, so a frame at (54, 653) of size 972x613 becomes left 151,
            // top 1371 and size 2722x1287.
            float sx = (float) picture.getWidth() / getWidth();
            float sy = (float) picture.getHeight() / getHeight();
            int left = Math.max(0, Math.round(frame.left * sx));
            int top = Math.max(0, Math.round(frame.top * sy));
            int width = Math.min(picture.getWidth() - left, Math.round(frame.width() * sx));
            int height = Math.min(picture.getHeight() - top, Math.round(frame.height() * sy));
            // If clamping leaves no area, the uncropped picture is kept.
            if (width > 0 && height > 0) picture = Bitmap.createBitmap(picture, left, top, width, height);
        }
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // A failed write is only printed; the bitmap is still returned.
                e.printStackTrace();
            }
        }
        return picture;
    }

    /** android.hardware.Camera behind the preview surface. */
    private class Camera1Control implements ICameraControl, SurfaceHolder.Callback {
        /**
         * Null whenever the camera is closed; the autofocus task reads this field.
         */
        private Camera camera;
        private int flashMode = FLASH_MODE_OFF;
        private PermissionCallback permissionCallback;
        private int displayRotation;
        private int pictureRotation;
        /**
         * Set and cleared by the surface callbacks below.
         */
        private boolean surfaceReady;
        /**
         * While true, no surface creation and no finished capture restarts the preview.
         */
        private boolean paused;

        void start() {
            if (camera != null) return;
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Returns without opening; the host is expected to call refreshPermission, which
                // comes back here.
                if (permissionCallback != null) permissionCallback.onRequestPermission();
                return;
            }
            try {
                // Throws if the camera is in use; returns null when there is no back-facing
                // camera, which the next check handles.
                camera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            if (camera == null) return;
            applyOrientation();
            applyFlashMode();
            startPreview();
        }

        void stop() {
            // The timer is cancelled before release, so its task stops calling autoFocus on the
            // camera being released.
            CameraThreadPool.cancelAutoFocusTimer();
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        void takePicture(Camera.PictureCallback callback) {
            if (camera == null) return;
            CameraThreadPool.cancelAutoFocusTimer();
            // Only the JPEG callback is set. The preview stops after a capture, so it is started
            // again unless paused.
            camera.takePicture(null, null, (data, cam) -> {
                callback.onPictureTaken(data, cam);
                if (!paused) startPreview();
            });
        }

        void setDisplayRotation(int degrees) {
            displayRotation = degrees;
            applyOrientation();
        }

        int getPictureRotation() {
            return pictureRotation;
        }

        private void applyOrientation() {
            // With no cameras, pictureRotation keeps its last value.
            if (Camera.getNumberOfCameras() == 0) return;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            // For example, orientation 90 with display rotation 270 gives (90 - 270 + 360) % 360 =
            // 180.
            pictureRotation = (info.orientation - displayRotation + 360) % 360;
            if (camera != null) camera.setDisplayOrientation(pictureRotation);
        }

        private void applyFlashMode() {
            if (camera == null) return;
            Camera.Parameters parameters = camera.getParameters();
            // Any value other than torch maps to off.
            String mode = flashMode == FLASH_MODE_TORCH ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> supported = parameters.getSupportedFlashModes();
            // If the device does not list the mode, the camera is left unchanged, but flashMode
            // still holds the request.
            if (supported != null && supported.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }

        private void startPreview() {
            // Called from start, surfaceCreated, resume and after a capture, so whichever of
            // camera and surface becomes ready last starts the preview.
            if (camera == null || !surfaceReady) return;
            try {
                camera.setPreviewDisplay(previewView.getHolder());
                camera.startPreview();
                // Each preview start replaces the timer. The task copies the field once, so a
                // concurrent stop that nulls it does not affect that tick.
                CameraThreadPool.createAutoFocusTimerTask(() -> {
                    Camera focusing = camera;
                    if (focusing != null) {
                        try {
                            focusing.autoFocus(null);
                        } catch (RuntimeException ignored) {
                            // focusing while no preview runs
                        }
                    }
                });
            } catch (IOException | RuntimeException e) {
                // On failure the preview stays off, and the error is only printed.
                e.printStackTrace();
            }
        }

        @Override
        public int getFlashMode() {
            return flashMode;
        }

        @Override
        public void setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            // Takes effect now if the camera is open, otherwise at the next start.
            applyFlashMode();
        }

        @Override
        public void pause() {
            paused = true;
            CameraThreadPool.cancelAutoFocusTimer();
            // The camera stays open, so resume only needs to restart the preview.
            if (camera != null) camera.stopPreview();
        }

        @Override
        public void resume() {
            paused = false;
            // If the surface is not ready yet, surfaceCreated starts the preview later.
            startPreview();
        }

        @Override
        public void refreshPermission() {
            start();
        }

        @Override
        public void setPermissionCallback(PermissionCallback callback) {
            permissionCallback = callback;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            if (!paused) startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            CameraThreadPool.cancelAutoFocusTimer();
            // The camera stays open, and the next surfaceCreated restarts the preview.
            if (camera != null) camera.stopPreview();
        }
    }
}
