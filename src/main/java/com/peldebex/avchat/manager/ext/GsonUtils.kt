/*
 * Holds one default-configured Gson, created lazily on first use and then shared.
 */
package com.peldebex.avchat.manager.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtils {

    val INSTANCE: Gson by lazy { GsonBuilder().create() }
}
