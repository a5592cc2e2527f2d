package com.zenmetix.prescription.utils

// extension function with reified type parameter
public inline fun <reified T> String.fromJson(): T = GsonUtils.INSTANCE.fromJson(this, T::class.java)
/**
 * Works on any receiver; a null receiver yields the text "null".
 */
fun <T> T.toJson(): String = GsonUtils.INSTANCE.toJson(this)
