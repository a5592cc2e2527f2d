/*
 * Open base with a string code and message, both empty by default; ResultParser treats only code
 * "2000" as success.
 */
package com.welvedex.zytracker.base.http

open class ResultBean {
    var code = ""
    var message = ""
}
