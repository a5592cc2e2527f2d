/*
 * Holds one shared Gson instance, which the JSON extension functions use.
 */
package com.welvedex.analytics

import com.google.gson.Gson

object GsonUtils {

    val INSTANCE: Gson = Gson()
}
