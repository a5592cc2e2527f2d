/*
 * Key strings for the current token and account of this v1 backend.
 */
package com.peldebex.avchat.yxavchat

const val YX_V1_CURRENT_TOKEN = "yx_v1_token"

const val YX_V1_CURRENT_ACCOUNT = "yx_v1_account"
