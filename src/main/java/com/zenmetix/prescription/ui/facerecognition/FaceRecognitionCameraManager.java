/*
 * Drives a front camera through the android.hardware.Camera API for face capture. init opens a
 * front-facing camera, falling back to Camera.open(). It then picks a preview size from the
 * surface view's dimensions, binds the preview to the given SurfaceHolder, resizes the view, and
 * starts preview and face detection. Detected faces reach the caller through FaceDetectorCallBack,
 * and takePicture delivers JPEG bytes through TakePictureCallBack after preview and detection
 * restart. mCamera is the shared state: init does nothing while it is set, and release frees the
 * camera and clears it so init can run again. The static mute helpers mute or restore five audio
 * streams for the whole app.
 */
package com.zenmetix.prescription.ui.facerecognition;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zenmetix.prescription.App;
import com.zenmetix.prescription.R;
import com.zenmetix.prescription.widget.FaceRecognitionSurfaceView;

import java.io.IOException;
import java.util.List;

public class FaceRecognitionCameraManager {
    private static final String TAG = FaceRecognitionCameraManager.class.getSimpleName();
    private Activity activity;
    private FaceRecognitionSurfaceView surfaceView;
    /**
     * Set by init and cleared by release; init refuses to reopen while this is non-null.
     */
    private Camera mCamera;
    /**
     * The index of the camera that openFrontCamera() opened; setCameraDisplayOrientation() uses it.
     */
    private int cameraId = 1;
    /**
     * Assigned only by init, and only when no camera was already open, so changing it requires a
     * release first.
     */
    private FaceDetectorCallBack faceDetectorCallBack;
    /**
     * Read when the JPEG arrives, so a later takePicture call replaces the target of any capture
     * still pending.
     */
    private TakePictureCallBack takePictureCallBack;

    public FaceRecognitionCameraManager(Activity activity, FaceRecognitionSurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    /**
     * Picks the supported size whose height is closest to h, among sizes whose width/height ratio
     * lies within 0.1 of w/h. If no size qualifies, it picks the closest height regardless of
     * ratio. Example with w=1920 and h=1080 (ratio 1.778): 640x480 (ratio 1.333) is skipped,
     * 1280x720 scores 360, and 1920x1080 scores 0 and wins. Ties keep the earlier size because the
     * comparison is strict. An empty list yields null.
     */
    private Camera.Size getOptimalSize(@NonNull List<Camera.Size> sizes, int w, int h) {
        double aspectRatio = (double) w / (double) h;
        double EPSILON = 0.1;
        double minDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            final double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - aspectRatio) > EPSILON)
                continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;

            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Face detection needs a running preview, so a failed startPreview ends the method here.
     * Detection starts only when the hardware reports at least one detectable face; otherwise a
     * short toast tells the user. Both init and the picture callback use this method.
     */
    private void startFaceDetection(){
        if (mCamera == null)
            return;
        try {
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
            try {
                mCamera.startFaceDetection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getApplication().getString(R.string.face_nonsupport), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans camera indices for the first front-facing camera that opens and records its index in
     * cameraId for the orientation math. An index that throws on open is logged and the scan moves
     * on. If no front camera opened, it falls back to Camera.open() and sets cameraId to 0.
     */
    private Camera openFrontCamera() {
        Camera mCam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cameraId = camIdx;
                    mCam = Camera.open(camIdx);
                    break;
                } catch (RuntimeException e) {
                    Log.e(TAG, "open camera err:" + e.getStackTrace());
                }
            }
        }
        if (mCam == null) {
            Log.e(TAG, "get back camera");
            cameraId = 0;
            mCam = Camera.open();
        }
        return mCam;
    }

    /**
     * Mutes the notification, alarm, music, ring and system streams through the app's audio
     * manager. API 23 and up use ADJUST_MUTE; older releases use setStreamMute. Flags of 0 show no
     * volume UI.
     */
    public static void muteAudio() {
        AudioManager manager = (AudioManager)App.INSTANCE.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
        } else {
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_ALARM, true);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_RING, true);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        }
    }

    /**
     * Called only from release after its null check. Runtime errors are printed and swallowed so
     * that release still frees the camera.
     */
    private void stopFaceDetection() {
        try {
            mCamera.stopFaceDetection();
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the display rotation to degrees and combines it with the sensor's mounting angle. A
     * front camera's result is mirrored: a sensor at 270 with rotation 90 gives (270+90)%360=0,
     * then (360-0)%360=0. A back camera subtracts instead: a sensor at 90 with rotation 0 gives
     * (90-0+360)%360=90, and the +360 keeps the value non-negative.
     */
    public static void setCameraDisplayOrientation(Activity activity,
                                                   int cameraId, Camera camera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result = 0;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The surface view's width and height are read during this call to choose the preview size, so
     * their values at that moment decide it. Calls made while a camera is open return at once and
     * keep the earlier callback.
     */
    public void init(SurfaceHolder surfaceHolder, FaceDetectorCallBack faceDetectorCallBack) {
        if (mCamera != null) {
            return;
        }
        this.faceDetectorCallBack = faceDetectorCallBack;
        mCamera = openFrontCamera();
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size bestPreviewSize = getOptimalSize(parameters.getSupportedPreviewSizes(), surfaceView.getHeight(), surfaceView.getWidth());
        // The range is in frames per second times 1000: 4 to 10 fps.
        parameters.setPreviewFpsRange(4000, 10000);
        parameters.setPictureFormat(PixelFormat.JPEG);
        parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        Log.i(TAG, "surfaceView width:" + surfaceView.getWidth() + ",surfaceView height:" + surfaceView.getHeight());
        parameters.setJpegQuality(100);
        // The picture size reuses the chosen preview size, so captures match the preview's
        // dimensions.
        parameters.setPictureSize(bestPreviewSize.width, bestPreviewSize.height);
        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A camera that refuses one of the values keeps its own settings.
            e.printStackTrace();
        }
        try {
            // The listener, preview surface and orientation are all set here, before
            // startFaceDetection starts the preview below; the preview display must be set before
            // startPreview runs.
            FaceDetectorListener faceDetectorListener = new FaceDetectorListener();
            mCamera.setFaceDetectionListener(faceDetectorListener);
            mCamera.setPreviewDisplay(surfaceHolder);
            setCameraDisplayOrientation(activity, cameraId, mCamera);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //设置surfaceView的尺寸
        surfaceView.resize(bestPreviewSize.width, bestPreviewSize.height);

        //开启人脸识别功能
        startFaceDetection();
    }


    /**
     * Stops detection and preview before releasing, then clears mCamera so a later init opens the
     * camera again. Repeated calls do nothing.
     */
    public void release() {
        if (mCamera != null) {
            Log.i(TAG, "mCamera release");
            stopFaceDetection();
            // call release() to release the camera for use by other applications.
            mCamera.release();
            mCamera = null;
        }
    }

    public static void unMuteAudio() {
        AudioManager manager = (AudioManager) App.INSTANCE.getSystemService(
                Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION,
                    AudioManager.ADJUST_UNMUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_ALARM,
                    AudioManager.ADJUST_UNMUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_UNMUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_RING,
                    AudioManager.ADJUST_UNMUTE, 0);
            manager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
                    AudioManager.ADJUST_UNMUTE, 0);
        } else {
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_ALARM, false);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_RING, false);
            //noinspection deprecation
            manager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        }
    }

    /**
     * Affects the audio of the whole app, not only this camera: true mutes the five streams and
     * false unmutes them.
     */
    public void setCameraSound(boolean isMute) {
        if (isMute)
            muteAudio();
        else
            unMuteAudio();
    }


    /**
     * A non-static inner class, so each event reads the manager's current faceDetectorCallBack.
     * Empty face arrays are dropped rather than forwarded.
     */
    public class FaceDetectorListener implements Camera.FaceDetectionListener {

        private FaceDetectorListener() {}

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            if (faces.length > 0 && faceDetectorCallBack != null)
                faceDetectorCallBack.call(faces);
        }
    }

    /**
     * Requests only the JPEG callback, with no shutter or raw callback. The callback is stored
     * even when no camera is open; in that case nothing is captured and the callback is never
     * called.
     */
    public void takePicture(TakePictureCallBack takePictureCallBack){
        this.takePictureCallBack = takePictureCallBack;
        try {
            if(mCamera != null)
                mCamera.takePicture(null, null, mPictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera stops its preview after a capture, so this handler restarts preview and face
     * detection before passing the JPEG bytes on.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            startFaceDetection();

            if(takePictureCallBack != null)
                takePictureCallBack.call(data);
        }
    };

    /**
     * Called only with arrays holding at least one face.
     */
    public interface FaceDetectorCallBack{
        void call(Camera.Face[] faces);
    }

    /**
     * Receives the JPEG bytes after preview and detection have been restarted.
     */
    public interface TakePictureCallBack{
        void call(@NonNull byte[] data);
    }
}
