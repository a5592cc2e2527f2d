// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, not served here): when a float window shows.
package com.lzf.easyfloat.enums

enum class ShowPattern {
    /** Shown whether the app is in the foreground or not. */
    ALL_TIME,

    /** Shown only while an activity of the app is started. */
    FOREGROUND
}
