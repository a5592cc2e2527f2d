/*
 * Thrown into a suspended permission request when its result is null.
 */
package com.peldebex.avchat.manager.permission

class InlineRequestUpdateException : Exception()
