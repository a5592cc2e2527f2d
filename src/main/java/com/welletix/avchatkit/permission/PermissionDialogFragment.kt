/*
 * Shows a non-cancelable prompt dialog with a title and message, and its confirm button either
 * reports success straight away or asks the activity for the denied permissions and reports the
 * outcome. Callers build it with newInstance, attach a listener with setListener, then show it.
 * After reporting, the fragment removes itself. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.welletix.avchatkit.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.coroutines.experimental.askPermission
import com.welletix.avchatkit.R
import com.welletix.avchatkit.databinding.AvchatKitPromptDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PermissionDialogFragment : DialogFragment() {

    private var listener: RequestPermissionListener? = null

    private var binding: AvchatKitPromptDialogBinding? = null

    companion object {
        /**
         * The keys "title", "message" and "deniedPermissions" must match the ones read in
         * onViewCreated. Because isCancelable is false, back presses and outside touches do
         * nothing, so only the confirm button closes the dialog.
         */
        fun newInstance(title: String, message: String, deniedPermissions: ArrayList<String>): PermissionDialogFragment {
            val instance = PermissionDialogFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("message", message)
            bundle.putStringArrayList("deniedPermissions", deniedPermissions)
            instance.arguments = bundle
            instance.isCancelable = false
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PromptDialog)
    }

    override fun onStart() {
        super.onStart()
        // The window is sized here rather than earlier because the dialog's window is attached by
        // onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AvchatKitPromptDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deniedPermissions = arguments?.getStringArrayList("deniedPermissions")
        binding?.dialogTitle?.text = arguments?.getString("title")
        binding?.dialogMessage?.text = arguments?.getString("message")
        binding?.dialogSureBtn?.setOnClickListener {
            // A null list means there is nothing to ask for, so the listener gets true. An empty
            // list still goes through checkPermissions.
            if (deniedPermissions == null) {
                listener?.onRequest(true)
                removeFragment()
            } else {
                checkPermissions(deniedPermissions)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the fragment does not keep a destroyed view alive.
        binding = null
    }

    /**
     * The coroutine runs on the main thread so the listener and the fragment transaction happen
     * there.
     */
    private fun checkPermissions(deniedPermissions: ArrayList<String>) = GlobalScope.launch(Dispatchers.Main) {
        try {

            // This suspends until the user answers the system prompt, and the list is spread into
            // varargs.
            val result = requireActivity().askPermission(*deniedPermissions.toTypedArray())
            // all requested permissions are accepted
            if (result.isAccepted) {
                listener?.onRequest(true)
            } else {
                listener?.onRequest(false)
            }

        } catch (e: PermissionException) {
            // For permanently denied permissions, the app settings screen is opened, but the
            // listener is still told false.
            if (e.hasForeverDenied()) {
                e.goToSettings()
            }
            listener?.onRequest(false)
        } catch (e: Exception) {
            listener?.onRequest(false)
        }

        // Every branch reaches this line, so the dialog closes only after the listener has been
        // told.
        removeFragment()
    }

    /**
     * The method returns this so it can be chained after newInstance.
     */
    fun setListener(listener: RequestPermissionListener): PermissionDialogFragment {
        this.listener = listener
        return this
    }

    private fun removeFragment() {
        // commitAllowingStateLoss lets the removal go through even if the activity has already
        // saved its state by the time the coroutine resumes.
        activity?.supportFragmentManager?.beginTransaction()
                ?.remove(this)
                ?.commitAllowingStateLoss()
    }

}
