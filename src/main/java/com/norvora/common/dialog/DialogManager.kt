/*
 * Shows and hides one reusable loading dialog. showLoadDialog creates it lazily and hideLoadDialog
 * dismisses it, both run on the activity's UI thread, so a hide queued after a show sees it
 * showing. destroy runs on the calling thread and clears the reference, so the next show builds a
 * new dialog.
 */
package com.norvora.common.dialog

import android.app.Activity
import android.util.Log

class DialogManager {
    private var mdialog: CustomLoadingDialog? = null

    fun showLoadDialog(context: Activity,cancelable: Boolean = true) {
        //弹出Dialog
        Log.e("SailerManagerHelper","DialogManager showLoadDialog")

        context.let {
            it.runOnUiThread {
                try {
                    if (mdialog==null)
                    // The dialog keeps the first activity passed in until destroy clears it.
                    mdialog = CustomLoadingDialog(context)
                    // An already showing dialog is left as is, keeping its earlier cancelable
                    // setting.
                    if (mdialog!!.isShowing) return@runOnUiThread
                    mdialog!!.setCancelable(cancelable)
                    mdialog!!.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }}
    }

    /**
     * 隐藏Dialog
     */
    fun hideLoadDialog(context: Activity) {
        Log.e("SailerManagerHelper","DialogManager hideLoadDialog")

        context.let {
            it.runOnUiThread {
                try {
                    // Checked on the UI thread, right before the dismiss, after any pending show.
                    if (mdialog != null && mdialog!!.isShowing) mdialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun destroy() {
        Log.e("SailerManagerHelper","DialogManager destroy")
        try {
            if (mdialog != null && mdialog!!.isShowing) {
                mdialog!!.dismiss()
            }
            mdialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
