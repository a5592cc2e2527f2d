/*
 * Wraps the call details under a "data" key, matching generateCallInfo's JSON.
 */
package com.zenmetix.nimlibrary

import java.io.Serializable

data class CallingInfoData(val data: CallingInfoDataBean): Serializable
