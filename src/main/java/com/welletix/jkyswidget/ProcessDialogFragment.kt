/*
 * A cancelable DialogFragment whose dialog comes from CustomProgressDialog.creatDialog with
 * ProcessImageloadingDialogStyle. TAG gives a fixed string to show it under.
 */
package com.welletix.jkyswidget

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

class ProcessDialogFragment : DialogFragment() {


    companion object {
        val TAG = "ProcessDialogFragmentTAG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomProgressDialog.creatDialog(this.activity, R.style.ProcessImageloadingDialogStyle)
    }
}
