/*
 * Exception with a code and a message that ExceptionEngine maps to code 1001. The constructors
 * that take a cause leave msg empty, and the cause-only constructor also leaves code at 0.
 */
package com.welvedex.zytracker.base.exception

class ParseException : Exception {
    var msg: String = ""
        set
        get
    var code: Int = 0
        set
        get

    constructor(code : Int,msg : String) {
        this.code = code
        this.msg = msg
    }

    constructor(throwable: Throwable,code: Int) : super(throwable) {
        this.code = code
    }

    constructor(throwable: Throwable) : super(throwable) {
    }
}
