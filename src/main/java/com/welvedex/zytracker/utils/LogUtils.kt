package com.welvedex.zytracker.utils

import android.util.Log
import com.welvedex.zytracker.isDebug

class LogUtils {
    companion object {
        private const val TAG = "ZYTracker"
        /**
         * Every level logs under the ZYTracker tag and only when isDebug is true; otherwise the
         * message is dropped.
         */
        fun e(msg: String) {
            if (isDebug) {
                Log.e(TAG, msg);
            }
        }

        fun i(msg: String) {
            if (isDebug) {
                Log.i(TAG, msg);
            }
        }

        fun v(msg: String) {
            if (isDebug) {
                Log.v(TAG, msg);
            }
        }

        fun w(msg: String) {
            if (isDebug) {
                Log.w(TAG, msg);
            }
        }

    }
}
