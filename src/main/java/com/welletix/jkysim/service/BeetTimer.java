/*
 * Keeps one self-reposting runnable on the main-thread handler. Each run sends a heartbeat through
 * ServiceManager, arms ServiceManager's reconnect check, and then schedules the next run.
 */
package com.welletix.jkysim.service;

import android.os.Handler;
import android.os.Looper;

/**
 * The IM heartbeat: while started, sends a LoginKeep frame every half minute and expects some
 * frame back before the reconnect check runs out.
 */
public class BeetTimer {
    private static final long BEET_INTERVAL = 30 * 1000L;
    private static BeetTimer sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beet = new Runnable() {
        @Override
        public void run() {
            sendBeetMessage();
            ServiceManager manager = ServiceManager.getInstance();
            if (manager != null) {
                manager.handlerProcessByReConnect(true);
            }
            // Reposting from inside run keeps the loop going until stopBeet removes it. When no
            // ServiceManager exists, the beat is skipped but the loop still continues.
            handler.postDelayed(this, BEET_INTERVAL);
        }
    };

    public static synchronized BeetTimer getInstance() {
        if (sInstance == null) {
            sInstance = new BeetTimer();
        }
        return sInstance;
    }

    public void startBeet() {
        // Removing first keeps a single loop when startBeet is called twice. The first beat comes
        // a full interval after start, not at once.
        handler.removeCallbacks(beet);
        handler.postDelayed(beet, BEET_INTERVAL);
    }

    public void stopBeet() {
        handler.removeCallbacks(beet);
    }

    public void sendBeetMessage() {
        ServiceManager manager = ServiceManager.getInstance();
        if (manager != null) {
            manager.sendBeat();
        }
    }
}
