/*
 * Converts between JSON strings and objects through the one shared Gson instance held in
 * GsonUtils.
 */
package com.peldebex.mobile.upgrade.ext

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * <pre>
 * desc   :  fromJson
 *
 * </pre>
 */
inline fun <reified T> String.fromJson(): T = GsonUtils.INSTANCE.fromJson(this, T::class.java)

/**
 * An anonymous TypeToken subclass keeps full generic arguments, such as List<Item>, at runtime.
 */
inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

/**
 * <pre>
 * desc   : toJson
 *
 * </pre>
 */
fun <T> T.toJson(): String {
    return GsonUtils.INSTANCE.toJson(this)
}
