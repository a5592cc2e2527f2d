package com.zenmetix.prescription.entity

sealed class Errors : Exception() {
    /**
     * A failed request: the server's or the HTTP code, and the text to show.
     */
    data class NetworkError(val code: String = "-1", val desc: String = "网络异常，请检查你的网络环境") : Errors()
}
