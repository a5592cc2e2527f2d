package com.peldebex.mobile.ocr.ui.camera;

/**
 * The camera behind {@link CameraView}. Flash mode: 0 off, 1 on (torch).
 */
public interface ICameraControl {
    int FLASH_MODE_OFF = 0;
    int FLASH_MODE_TORCH = 1;

    int getFlashMode();

    void setFlashMode(int flashMode);

    /** Stops the preview, keeping the camera open. */
    void pause();

    /** Starts the preview again after {@link #pause()}. */
    void resume();

    /** Called once the camera permission was granted: opens the camera. */
    void refreshPermission();

    void setPermissionCallback(PermissionCallback callback);
}
