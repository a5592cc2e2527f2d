/*
 * Callback for app bar settings, set on each action before it runs.
 */
package com.pelvelix.jsbridge.help

import com.pelvelix.jsbridge.bean.AppBarConfig

interface MenuDelegate {

    fun appBarSet(appBarConfig: AppBarConfig)
}
