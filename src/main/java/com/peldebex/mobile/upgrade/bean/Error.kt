/*
 * Holds an error's code, detail and message as non-null strings.
 */
package com.peldebex.mobile.upgrade.bean

data class Error(
    val code: String,
    val detail: String,
    val message: String
)
