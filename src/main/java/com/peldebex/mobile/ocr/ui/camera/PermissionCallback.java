package com.peldebex.mobile.ocr.ui.camera;

/**
 * Asked by the camera when it has no camera permission; the host requests it and, once granted,
 * calls {@link ICameraControl#refreshPermission()}.
 */
public interface PermissionCallback {
    boolean onRequestPermission();
}
