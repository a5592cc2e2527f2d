/*
 * Three log kinds, with no data or behavior of their own.
 */
package com.welvedex.zytracker

enum class LogType {
    Core,
    Normal,
    Error
}
