package com.welvedex.zytracker.data.db

/**
 * Called with each result a database query emits.
 */
interface SuccessCallback<T> {
    fun onSuccess(t: T)
}
