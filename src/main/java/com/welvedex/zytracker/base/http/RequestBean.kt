/*
 * Open class with no members that subclasses can extend; it adds nothing.
 */
package com.welvedex.zytracker.base.http

open class RequestBean() {
}
