/*
 * Wraps a failure as a TrackerException that carries a numeric code, a message and its cause.
 */
package com.welvedex.zytracker.base.exception

class ApiException(code: Int, msg: String, throwable: Throwable) :
    TrackerException(code, msg, throwable)
