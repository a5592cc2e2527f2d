/*
 * Adapts the upgrade library's ToastEngine to ZYToast, always showing the message with the
 * application context.
 */
package com.zenmetix.prescription.appupgrade

import com.peldebex.mobile.upgrade.utils.ToastEngine
import com.welletix.welvedex.base.toast.ZYToast
import com.zenmetix.prescription.App

class AppToastEngine : ToastEngine {
    override fun toast(msg: String) {

        ZYToast.toast(App.INSTANCE, msg)
    }

}
