/*
 * Shows a dialog that cannot be dismissed, built from a title, message and list of denied
 * permissions passed in arguments by newInstance. When the user confirms, it either reports
 * success at once or asks for the listed permissions inside lifecycleScope. It reports the outcome
 * to the RequestPermissionListener and then removes itself. setListener should be called before
 * the dialog is shown, because each report uses a null-safe call and is silently skipped when no
 * listener is set.
 */
package com.peldebex.mobile.ocr.ui.loadingdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.peldebex.mobile.ocr.ui.R
import com.peldebex.mobile.ocr.ui.databinding.OcrPermissionDialogBinding
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.coroutines.experimental.askPermission
import kotlinx.coroutines.launch

class PermissionDialogFragment : DialogFragment() {
    private var binding: OcrPermissionDialogBinding? = null
    private var listener: RequestPermissionListener? = null

    /**
     * Sends exactly one result to the listener in every path, then removes the fragment. If a
     * permission was denied forever, the user is sent to the app settings before false is
     * reported, and any other exception also reports false.
     */
    private fun checkPermissions(deniedPermissions: ArrayList<String>) =
        lifecycleScope.launch {
            try {
                activity?.askPermission(
                    permissions = *deniedPermissions.toTypedArray()
                ).let { permissionResult ->
                    if (permissionResult?.isAccepted == true) {
                        listener?.onRequest(true)
                    } else {
                        listener?.onRequest(false)
                    }
                }
            } catch (e: PermissionException) {
                if (e.hasForeverDenied()) {
                    e.goToSettings()
                }
                listener?.onRequest(false)
            } catch (e: Exception) {
                listener?.onRequest(false)
            }
            removeFragment()
        }

    private fun removeFragment() {
        // Committing with state loss allowed means removal does not throw if the activity has
        // already saved its state.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)
            ?.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PromptDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OcrPermissionDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is released here so the fragment holds no views after they are destroyed.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart because the dialog window exists by then, so the size override
        // takes effect.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deniedPermissions = arguments?.getStringArrayList("deniedPermissions")
        binding?.apply {
            dialogTitle.text = arguments?.getString("title")
            dialogMessage.text = arguments?.getString("message")
            dialogSureBtn.setOnClickListener {
                // Without a denied list in the arguments, confirming counts as granted and no
                // system prompt is shown.
                if (deniedPermissions == null) {
                    listener?.onRequest(true)
                    removeFragment()
                } else {
                    // The dialog content is hidden while the system permission prompt is on
                    // screen.
                    view.visibility = View.GONE
                    checkPermissions(deniedPermissions)
                }
            }
        }
    }

    /**
     * Returns this so it can be chained after newInstance. The listener lives only in this field,
     * not in the arguments bundle.
     */
    fun setListener(listener: RequestPermissionListener): PermissionDialogFragment {
        this.listener = listener
        return this
    }

    companion object {
        fun newInstance(
            title: String,
            message: String,
            deniedPermissions: ArrayList<String>
        ): PermissionDialogFragment {
            return PermissionDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("message", message)
                    putStringArrayList("deniedPermissions", deniedPermissions)
                }
                // The user cannot cancel the dialog, so the confirm button is the only way to
                // close it.
                isCancelable = false
            }
        }
    }
}
