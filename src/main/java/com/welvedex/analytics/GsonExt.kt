package com.welvedex.analytics

import com.google.gson.reflect.TypeToken

/**
 * Gson extension functions backed by the shared [GsonUtils.INSTANCE].
 */
inline fun <reified T> String.fromJson(): T = GsonUtils.INSTANCE.fromJson(this, T::class.java)

/**
 * The anonymous TypeToken keeps generic arguments such as List<Foo>, which T::class.java would
 * erase.
 */
inline fun <reified T> String.fromListJson(): T = GsonUtils.INSTANCE.fromJson(this, object : TypeToken<T>() {}.type)

fun <T> T.toJson(): String = GsonUtils.INSTANCE.toJson(this)
