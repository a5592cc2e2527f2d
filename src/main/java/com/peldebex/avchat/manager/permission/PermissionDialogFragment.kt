/*
 * Non-cancelable dialog that shows a title and message and, when the user confirms, asks for the
 * runtime permissions passed to newInstance. Those three values travel in the fragment arguments
 * and are read back in onViewCreated. The listener set through setListener receives true when the
 * permissions are granted or when no list was passed. It receives false on denial or on any error.
 * After either report the fragment removes itself.
 */
package com.peldebex.avchat.manager.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.peldebex.avchat.manager.R
import com.peldebex.avchat.manager.databinding.AvchatKitPermissionDialogBinding
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.coroutines.experimental.askPermission
import kotlinx.coroutines.launch

class PermissionDialogFragment : DialogFragment() {

    private var binding: AvchatKitPermissionDialogBinding? = null
    private var listener: RequestPermissionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PromptDialog)
        // Kept across configuration changes so the listener and the pending request survive.
        @Suppress("DEPRECATION")
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AvchatKitPermissionDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so this retained fragment does not keep the destroyed view hierarchy
        // alive.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so its size is set here to wrap the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deniedPermissions = arguments?.getStringArrayList(DENIED_PERMISSIONS)
        binding?.dialogTitle?.text = arguments?.getString(TITLE)
        binding?.dialogMessage?.text = arguments?.getString(MESSAGE)
        binding?.dialogSureBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Without a permission list the button only confirms; an empty list still goes
                // through the request below.
                if (deniedPermissions == null) {
                    listener?.onRequest(true)
                    removeFragment()
                } else {
                    // Hides the dialog content while the system permission prompt is in front.
                    view.visibility = View.GONE
                    checkPermissions(deniedPermissions)
                }
            }
        })
    }

    fun setListener(listener: RequestPermissionListener): PermissionDialogFragment {
        this.listener = listener
        return this
    }

    /**
     * Runs on the fragment's lifecycle scope; each path reports to the listener once and then
     * removes the fragment.
     */
    private fun checkPermissions(deniedPermissions: ArrayList<String>) = lifecycleScope.launch {
        try {
            val result = requireActivity().askPermission(permissions = deniedPermissions.toTypedArray())
            if (result.isAccepted) {
                listener?.onRequest(true)
            } else {
                listener?.onRequest(false)
            }
        } catch (e: PermissionException) {
            // Permissions denied with don't-ask-again can only be granted in the app settings, so
            // those settings are opened before false is reported.
            if (e.hasForeverDenied()) {
                e.goToSettings()
            }
            listener?.onRequest(false)
        } catch (e: Exception) {
            // Other failures are reported as a denial, such as requireActivity throwing once the
            // fragment is detached.
            listener?.onRequest(false)
        }
        removeFragment()
    }

    private fun removeFragment() {
        // Does nothing once the fragment is detached. Allowing state loss avoids a throw after
        // the state is saved.
        activity?.supportFragmentManager?.beginTransaction()
            ?.remove(this@PermissionDialogFragment)
            ?.commitAllowingStateLoss()
    }

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val DENIED_PERMISSIONS = "deniedPermissions"

        fun newInstance(
            title: String,
            message: String,
            deniedPermissions: ArrayList<String>,
        ): PermissionDialogFragment {
            return PermissionDialogFragment().apply {
                val args = Bundle()
                args.putString(TITLE, title)
                args.putString(MESSAGE, message)
                args.putStringArrayList(DENIED_PERMISSIONS, deniedPermissions)
                arguments = args
                // Back presses and outside touches do not dismiss the dialog.
                isCancelable = false
            }
        }
    }
}
