/*
 * Serializable wrapper whose mutable data field holds a nullable CallingInfoExtraBean.
 */
package com.peldebex.avchat.manager.beans

import java.io.Serializable

data class CallingInfoExtra(
    var data: CallingInfoExtraBean?
) : Serializable
