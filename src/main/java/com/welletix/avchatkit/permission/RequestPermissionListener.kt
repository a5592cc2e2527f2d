/*
 * Receives a permission prompt's outcome, and the result is declared nullable.
 */
package com.welletix.avchatkit.permission

interface RequestPermissionListener {
    fun onRequest(result: Boolean?)
}
