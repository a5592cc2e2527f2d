/*
 * Open base exception used by ApiException. Its msg is stored separately and is never passed to
 * Exception's own message, and only the three-argument constructor records a cause.
 */
package com.welvedex.zytracker.base.exception

open class TrackerException : Exception {
    var msg: String = ""
        set
        get
    var code: Int = 0
        set
        get


    constructor()

    constructor(code: Int, msg: String) {
        this.code = code
        this.msg = msg
    }

    constructor(code: Int, msg: String, throwable: Throwable) : super(throwable) {
        this.code = code
        this.msg = msg
    }

}
