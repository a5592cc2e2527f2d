/*
 * Empty class; within this package the name Error means this class, not kotlin.Error.
 */
package com.welvedex.zytracker.base.http

class Error {
}
