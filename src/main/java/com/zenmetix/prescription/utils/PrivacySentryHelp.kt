package com.zenmetix.prescription.utils

import android.content.Context

/**
 * Privacy gate for APIs that read personal data: closed from the start of the process until the
 * user has agreed to the privacy policy (Dart's doPrivacyAgreed).
 */
object PrivacySentryHelp {
    @Volatile
    var isPrivacyShow = false
        private set

    var context: Context? = null
        private set

    fun initPrivacyTransformComplete(context: Context) {
        this.context = context
        isPrivacyShow = false
    }

    fun updatePrivacyShow() {
        isPrivacyShow = true
    }
}
