/*
 * Defines the JSON media type BasicInterceptor uses for rebuilt bodies.
 */
@file:JvmName("ServiceManagerKt")

package com.zenmetix.prescription.http.service

import okhttp3.MediaType.Companion.toMediaTypeOrNull

val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
