/*
 * Passes log calls on to Android logging only while isDebug is true, which starts false and is
 * switched on only by openDebug.
 */
package DradeNex.pay

import android.util.Log

object DLog {
    var isDebug = false
    fun d(tag: String?, msg: String?) {
        if (isDebug) {
            Log.d(tag, msg!!)
        }
    }

    fun e(tag: String?, msg: String?) {
        if (isDebug) {
            Log.e(tag, msg!!)
        }
    }

    fun openDebug() {
        isDebug = true
    }
}
