package com.peldebex.mobile.upgrade.ext

import com.google.gson.Gson

/**
 * <pre>
 * desc   : Gson Utils
 *
 * </pre>
 */
object GsonUtils {

    /**
     * One shared Gson instance serves every fromJson and toJson call.
     */
    val INSTANCE: Gson = Gson()
}
