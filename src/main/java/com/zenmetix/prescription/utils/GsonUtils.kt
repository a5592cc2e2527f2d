/*
 * Holds one shared Gson instance for the whole process.
 */
package com.zenmetix.prescription.utils

import com.google.gson.Gson

object GsonUtils {
    @JvmStatic
    val INSTANCE = Gson()
}
