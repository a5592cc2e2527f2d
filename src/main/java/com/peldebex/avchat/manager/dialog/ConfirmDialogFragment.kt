/*
 * Shows a confirmation dialog with a title and a message that cannot be cancelled, and reports
 * button taps through callbacks supplied by the caller. The static confirmDialog builder puts the
 * title and message into fragment arguments and the callbacks into plain fields. It then shows the
 * fragment under a fixed tag, but only when the fragment manager holds nothing under that tag.
 * onCreateView inflates the binding, onViewCreated fills the text and wires each button to dismiss
 * and then call its callback, and onDestroyView drops the binding.
 */
package com.peldebex.avchat.manager.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.peldebex.avchat.manager.R
import com.peldebex.avchat.manager.databinding.AvchatKitConfirmDialogBinding

class ConfirmDialogFragment : DialogFragment() {

    private var binding: AvchatKitConfirmDialogBinding? = null

    private var sureClick: SureClick? = null
    /**
     * The callbacks live in fields, not in arguments, so a fragment that the system recreates
     * comes back with both null and its buttons only dismiss.
     */
    private var cancelClick: CancelClick? = null

    companion object {
        private const val TAG = "ConfirmDialogFragment"

        fun confirmDialog(
            activity: Activity?, title: String, message: String, sureClick: SureClick,
            cancelClick: CancelClick? = null
        ) {
            if (activity != null) {
                try {
                    val confirmDialog = ConfirmDialogFragment()
                    var bundle: Bundle? = Bundle()
                    bundle?.putString("title", title)
                    bundle?.putString("message", message)
                    confirmDialog.arguments = bundle
                    // Back presses and outside taps cannot close the dialog; only the two buttons
                    // dismiss it.
                    confirmDialog.isCancelable = false
                    confirmDialog.sureClick = sureClick
                    confirmDialog.cancelClick = cancelClick
                    // For an activity that is not an AppCompatActivity, this cast throws; the
                    // catch below swallows it and no dialog appears.
                    val fm = (activity as AppCompatActivity).supportFragmentManager
                    val prev = fm.findFragmentByTag(TAG)
                    // The tag lookup skips showing when a dialog under this tag is already in the
                    // fragment manager, so repeated calls do not stack duplicates.
                    if (prev == null) {
                        confirmDialog.show(fm.beginTransaction(), TAG)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PromptDialog)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = AvchatKitConfirmDialogBinding.inflate(
            inflater, container, false
        )


        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, once the dialog window exists, so the window sizes itself to the
        // inflated content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.dialogTitle?.text = arguments?.getString("title")
        binding?.dialogMessage?.text = arguments?.getString("message")
        binding?.dialogSureBtn?.setOnClickListener {
            try {
                dismissAllowingStateLoss()
                sureClick?.onClick()
            } catch (_: Exception) {

            }
        }
        binding?.dialogCancelBtn?.setOnClickListener {
            try {
                dismissAllowingStateLoss()
                cancelClick?.onClick()
            } catch (_: Exception) {

            }
        }
    }
}
