/*
 * Internal exception that keeps an integer code and a message of its own; each constructor stores
 * the code, and the cause-only constructor leaves msg empty.
 */
package com.welvedex.zytracker.base.exception

internal class DBException : Exception {
    var code: Int = 0
    var msg = ""

    constructor(code: Int,msg: String) : super(msg) {
        this.code = code
        this.msg = msg
    }

    constructor (code: Int,throwable: Throwable) : super(throwable) {
        this.code = code
    }

    constructor(code: Int,msg: String,throwable: Throwable) : super(msg,throwable) {
        this.code = code
        this.msg = msg
    }
}
