/*
 * Lets callers parse JSON with Gson by giving a reified type argument instead of a Class.
 */
package com.welvedex.http.extend

import com.google.gson.Gson

inline fun <reified T> Gson.fromJson(json: String) = this.fromJson(json, T::class.java)
