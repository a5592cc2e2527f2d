/*
 * Callback pair: onSuccess gets the typed response, and onError gets a nullable string code, a
 * message and a cause.
 */
package com.welvedex.zytracker.base.http

interface RequestListener<T> {
    fun onSuccess(response: T)
    fun onError(code: String?, message: String?, throwable: Throwable?)
}
