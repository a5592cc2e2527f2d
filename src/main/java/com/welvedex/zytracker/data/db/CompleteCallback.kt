package com.welvedex.zytracker.data.db

/**
 * CompleteCallback Completable 数据库执行完成之后的回调
 */
interface CompleteCallback : FailedCallback {
    /**
     * Called only when the Completable finishes without error. Errors go to onFailed instead.
     */
    fun onComplete()
}
