/*
 * Failure listener with a single method, extended by CompleteCallback and DBCallback.
 */
package com.welvedex.zytracker.data.db

/**
 * FailedCallback 失败回调
 */
interface FailedCallback {
    fun onFailed(throwable: Throwable)
}
