/*
 * Immutable app config holding one flag, compared by value.
 */
package com.zenmetix.prescription.entity

data class AppConfig(
        val ferrisWheelOpen: Boolean //摩天轮大屏是否开启
)
