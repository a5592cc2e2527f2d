/*
 * Holds one placed resource entry, with its image and link URLs and name; every other field is
 * typed Any, so callers must cast before use.
 */
package com.zenmetix.prescription.entity

data class ResourcePut(
    val endTime: Any,
    val imgUrl: String,
    val isOnline: Any,
    val linkUrl: String,
    val name: String,
    val optUserId: Any,
    val putAll: Any,
    val putType: Any,
    val putUserType: Any,
    val resourceSeat: Any,
    val resourceStatus: Any,
    val startTime: Any
)
