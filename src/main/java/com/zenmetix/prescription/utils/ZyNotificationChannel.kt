package com.zenmetix.prescription.utils

/**
 * A notification channel the app creates: its id, the name the user sees and its description.
 */
data class ZyNotificationChannel(val channelId: String, val channnelName: String, val channelDesc: String)
