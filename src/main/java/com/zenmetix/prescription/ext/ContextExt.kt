/*
 * Returns the name of the process the code runs in, using the public Application API on newer
 * Android and reflection on older releases.
 */
package com.zenmetix.prescription.ext

import android.app.Application
import android.content.Context
import android.os.Build
import java.lang.reflect.InvocationTargetException

@Suppress("PrivateApi")
fun Context.processName(): String {
    // Greater than O_MR1 means API 28 or higher, where Application.getProcessName is public.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
        return Application.getProcessName()
    } else {
        try {
            val activityThread = Class.forName("android.app.ActivityThread");
            // The hidden static method is invoked with a null receiver; any reflection failure is
            // rethrown as RuntimeException.
            return activityThread.getDeclaredMethod("currentProcessName").invoke(null) as String
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(e)
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException(e)
        }
    }
}
