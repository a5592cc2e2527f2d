/*
 * Shows a one-button notice dialog with an optional title on an AppCompatActivity. showDialog
 * passes the title and message through the fragment arguments and shows the fragment under a fixed
 * tag, but only if no fragment with that tag is present. No callback is kept, so the button only
 * closes the dialog. The lifecycle callbacks style the dialog, inflate the binding, fill or hide
 * views, size the window and clear the binding.
 */
package com.welletix.avchatkit.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.welletix.avchatkit.R
import com.welletix.avchatkit.databinding.AvchatKitPromptDialogBinding

/**
 * 登出弹框
 */
class LogoutDialogFragment : DialogFragment(){

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no views after they
     * are destroyed.
     */
    private var binding: AvchatKitPromptDialogBinding? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置样式
        setStyle(STYLE_NORMAL, R.style.PromptDialog)
    }

    override fun onStart() {
        super.onStart()
        //------宽高设为包裹内容--------//
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AvchatKitPromptDialogBinding.inflate(inflater,container,false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null or empty title hides the title view: showDialog(activity, message = "m") stores
        // null under "title", so dialogTitle becomes GONE.
        arguments?.getString("title").apply {
            if (isNullOrEmpty()) {
                binding?.dialogTitle?.visibility = View.GONE
            } else {
                binding?.dialogTitle?.visibility = View.VISIBLE
            }
        }

        binding?.dialogTitle?.apply {
            text = arguments?.getString("title")
        }

        binding?.dialogMessage?.apply {
            text = arguments?.getString("message")
        }


        binding?.dialogSureBtn?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    try {
                        // The state-loss variant lets the dismissal go through even after the
                        // activity has saved its state; any other exception is ignored.
                        dismissAllowingStateLoss()
                    } catch (_: Exception) {
                    }

                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }



    companion object {
        private const val TAG = "LogoutDialogFragment"

        /**
         * 显示登出弹框
         */
        fun showDialog(activity: Activity?, title: String? = null, message: String) {
            activity?.apply {
                try {
                    // For an activity that is not an AppCompatActivity, the cast throws and the
                    // empty catch skips showing without any log.
                    this as AppCompatActivity

                    // isCancelable is not changed here, so the default lets back press and outside
                    // taps close this dialog too.
                    val retryDialog = LogoutDialogFragment().apply {
                        //-------设置传递的参数---------//
                        arguments = Bundle().apply {
                            this.putString("title",title)
                            this.putString("message",message)
                        }
                    }

                    //-------获取activity的FragmentManager--------//
                    val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
                    //-----判断当前是否已显示弹框-----//
                    if (fragmentManager.findFragmentByTag(TAG) == null) {
                        //-------开启事务并显示---------//
                        retryDialog.show(fragmentManager.beginTransaction(), TAG)
                    }
                } catch (_: Exception) {
                }

            }
        }
    }
}
