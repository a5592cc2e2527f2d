/*
 * Sends work to three places through one shared instance: a Handler on the main looper, a cached
 * pool that starts threads as concurrent tasks need them, and a single-thread executor.
 */
package com.welletix.jkysbase;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on one of two worker pools.
 */
public class ThreadPoolTools {
    private static final ThreadPoolTools INSTANCE = new ThreadPoolTools();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newCachedThreadPool();
    /**
     * Tasks posted here run one at a time, in the order they were posted, so work that must not
     * overlap goes through postWorkerTaskTwo.
     */
    private final ExecutorService workerTwo = Executors.newSingleThreadExecutor();

    public static ThreadPoolTools getInstance() {
        return INSTANCE;
    }

    public void postMainTask(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postMainTask(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void postWorkerTask(Runnable runnable) {
        worker.execute(runnable);
    }

    public void postWorkerTaskTwo(Runnable runnable) {
        workerTwo.execute(runnable);
    }
}
