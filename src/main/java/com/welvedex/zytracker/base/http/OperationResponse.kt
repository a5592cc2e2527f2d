/*
 * Gson-mapped response with a numeric code and a message read from the JSON key "messge". The
 * no-argument constructor leaves code at 0 and the message null.
 */
package com.welvedex.zytracker.base.http

import com.google.gson.annotations.SerializedName

class OperationResponse<T> {
    @SerializedName(value = "code")
    var code: Int = 0
    @SerializedName(value = "messge")
    var messge: String? = null

    constructor()
    constructor(code: Int, messge: String) {
        this.code = code
        this.messge = messge
    }
}
