package com.peldebex.mobile.ocr.ui.camera;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the camera's picture work and one timer that keeps the preview in focus.
 */
public final class CameraThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static Timer autoFocusTimer;

    private CameraThreadPool() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Runs the task every two seconds until {@link #cancelAutoFocusTimer()}. */
    public static synchronized void createAutoFocusTimerTask(final Runnable runnable) {
        cancelAutoFocusTimer();
        autoFocusTimer = new Timer("ocr-auto-focus", true);
        autoFocusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        }, 0, 2000);
    }

    public static synchronized void cancelAutoFocusTimer() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }
}
