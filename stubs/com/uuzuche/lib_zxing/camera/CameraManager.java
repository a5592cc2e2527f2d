// Stand-in for uuzuche lib_zxing (com.uuzuche:lib_zxing, not served): the one camera the scanner drives.
package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private Camera camera;

    /**
     * In this stub get() always returns the one instance, while the library's instance exists only
     * after CameraManager.init(context).
     */
    public static CameraManager get() {
        return INSTANCE;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Focuses, then sends message to handler (when given). */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null) {
            camera.autoFocus((success, cam) -> {
                if (handler != null) {
                    handler.sendEmptyMessage(message);
                }
            });
        }
    }
}
