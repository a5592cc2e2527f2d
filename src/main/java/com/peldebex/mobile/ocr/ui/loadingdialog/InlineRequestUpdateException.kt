/*
 * Exception type with no message or members of its own.
 */
package com.peldebex.mobile.ocr.ui.loadingdialog

class InlineRequestUpdateException : Exception()
