/*
 * A subclass of Exception with no message, cause or members of its own.
 */
package com.welletix.avchatkit.permission

class InlineRequestUpdateException : Exception()
