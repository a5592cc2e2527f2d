/*
 * Data class pairing a mutable result of type T with a mutable ok flag.
 */
package com.welletix.welvedex.base

data class BaseResponse<T>(var result: T, var ok: Boolean)
