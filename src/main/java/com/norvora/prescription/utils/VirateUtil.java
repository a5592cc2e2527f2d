/*
 * Vibrates once for the given milliseconds, and does nothing when there is no vibrator service or
 * the device cannot vibrate.
 */
package com.norvora.prescription.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class VirateUtil {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
