/*
 * Host-app hooks that the tracker calls for the user id, the init result and logging.
 */
package com.welvedex.zytracker

interface TrackerCallback {
    fun getUserId(): Long

    fun onError(exception: Exception);

    fun initSuccess()

    fun log(type: LogType, message: String)
}
