/*
 * Open base exception that forwards all four Exception constructors; ParamException extends it.
 */
package com.welletix.welvedex.exception

open class ZYException : Exception {

    constructor() : super()

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
