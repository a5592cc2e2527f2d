/*
 * Click listener that runs its Action after five clicks within one second, at most once per 1.5
 * seconds.
 */
package com.norvora.prescription.mvp.helper;

import android.os.SystemClock;
import android.view.View;

import io.reactivex.functions.Action;

/**
 * 在规定时间内连续点击五次时执行动作
 */
public class FiveClickListener implements View.OnClickListener {
    long[] mHits = new long[5];
    /**
     * 连续五次点击的间隔时间
     */
    static final long DURATION = 1000L;
    static final int COUNTS = 5;

    private long mLastClickTime;
    private long timeInterval = 1500L;

    private Action action;

    public FiveClickListener(Action action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Shifting keeps the last five click times with mHits[0] the oldest; clicks at 5000, 5200,
        // 5400, 5600 and 5800 ms pass, because 5000 is within 1000 ms of 5800.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[COUNTS - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            long currentTime = System.currentTimeMillis();
            // The hit window is not reset after firing, so this wall-clock cooldown is what blocks
            // a sixth quick click; the cooldown starts even if the action throws.
            if ((currentTime - mLastClickTime) > timeInterval) {
                try {
                    action.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLastClickTime = currentTime;
            }
        }
    }
}
