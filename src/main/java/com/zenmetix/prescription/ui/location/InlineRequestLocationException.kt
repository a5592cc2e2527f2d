/*
 * Exception type with no message or fields of its own.
 */
package com.zenmetix.prescription.ui.location

class InlineRequestLocationException : Exception()
