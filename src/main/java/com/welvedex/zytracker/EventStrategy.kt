package com.welvedex.zytracker

/**
 * How many stored events one upload request carries at most.
 */
interface EventStrategy {
    fun getMaxReport(): Int
}
