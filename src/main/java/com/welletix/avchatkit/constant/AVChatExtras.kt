/*
 * Constant holder; change it together with AVChatKitActivity.KEY_EXTRA_DATA.
 */
package com.welletix.avchatkit.constant

object AVChatExtras {
    //透传数据，与AVChatKitActivity.KEY_EXTRA_DATA相同
    const val EXTRA_DATA = "extraData"
}
