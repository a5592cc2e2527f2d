/*
 * Message-less exception that the suspending OCR request resumes with when the scan reports
 * failure.
 */
package com.zenmetix.prescription.ui.cardocr

class InlineRequestOCRException : Exception()
