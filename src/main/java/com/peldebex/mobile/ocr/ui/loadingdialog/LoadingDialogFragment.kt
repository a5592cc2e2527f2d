/*
 * A dialog that cannot be cancelled and shows a message, which may be set either before or after
 * its view exists.
 */
package com.peldebex.mobile.ocr.ui.loadingdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peldebex.mobile.ocr.ui.R

/**
 * A modal progress dialog with a message, shown while a request runs.
 */
class LoadingDialogFragment : DialogFragment() {
    private var message: String? = null

    fun setMessage(message: String) {
        this.message = message
        // Before onCreateView there is no view, so the message is only stored, and onCreateView
        // applies it later.
        view?.findViewById<TextView>(R.id.ocr_loading_message)?.text = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PromptDialog)
        // Back and outside touches do not dismiss the dialog; code must dismiss it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ocr_loading_dialog, container, false)
        view.findViewById<TextView>(R.id.ocr_loading_message).text = message
        return view
    }

    companion object {
        fun newInstance() = LoadingDialogFragment()
    }
}
