/*
 * Holds one process-wide JsActionHelp, which is null until registered and replaced by each later
 * registration.
 */
package com.pelvelix.jsbridge

import com.pelvelix.jsbridge.help.JsActionHelp

object JsBridgeManager {
    var jsActionHelp : JsActionHelp?=null
    fun registerActionManager(jsActionHelp:JsActionHelp){
        this.jsActionHelp = jsActionHelp
    }

}
