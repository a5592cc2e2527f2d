/*
 * ZYException subtype that offers only the no-argument and message constructors.
 */
package com.welletix.welvedex.exception

class ParamException : ZYException {

    constructor() : super()

    constructor(message: String) : super(message)
}
