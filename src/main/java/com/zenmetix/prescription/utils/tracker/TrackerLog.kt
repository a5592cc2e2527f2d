/*
 * Gives Java-callable shortcuts that turn an action and a message into a one-parameter custom
 * event under a per-area id prefix. Every call goes through TrackerController, so each one is
 * subject to its privacy check.
 */
package com.zenmetix.prescription.utils.tracker

object TrackerLog {

    private const val TAG_USER = "user"
    private const val TAG_AV = "av_chat"
    private const val TAG_SAILER = "sailer"
    private const val TAG_FLUTTER_IM = "flutter_im"

    @JvmStatic
    fun userlog(action: String, msg: String?) {
        // The id is prefix_action and the action is reused as the parameter key; a null msg
        // becomes an empty value, so userlog("login", null) sends user_login with {login=}.
        TrackerController.pushCustomEvent(
            eventId = "${TAG_USER}_${action}",
            key = action,
            value = msg ?: ""
        )
    }

    @JvmStatic
    fun avlog(action: String, msg: String?) {
        TrackerController.pushCustomEvent(
            eventId = "${TAG_AV}_${action}",
            key = action,
            value = msg ?: ""
        )
    }

    @JvmStatic
    fun sailerlog(action: String, msg: String?) {
        TrackerController.pushCustomEvent(
            eventId = "${TAG_SAILER}_${action}",
            key = action,
            value = msg ?: ""
        )
    }

    @JvmStatic
    fun flutterIMlog(action: String, msg: String?) {
        TrackerController.pushCustomEvent(
            eventId = "${TAG_FLUTTER_IM}_${action}",
            key = action,
            value = msg ?: ""
        )
    }

}
