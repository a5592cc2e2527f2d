/*
 * Shows a two-button confirmation dialog on an AppCompatActivity and runs a caller-supplied action
 * when confirm is pressed. confirmDialog stores that action in a companion field and passes the
 * title and message through the fragment arguments. It then shows the fragment under a fixed tag,
 * but only if no fragment with that tag is present. The lifecycle callbacks apply the style,
 * inflate and fill the binding, wire both buttons, size the window and release the binding.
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
import com.welletix.avchatkit.databinding.AvchatKitConfirmDialogBinding

/**
 * 确认弹框，带确认和取消按钮
 */
class ConfirmDialogFragment : DialogFragment() {



    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?. so calls
     * outside that span do nothing.
     */
    private var binding: AvchatKitConfirmDialogBinding? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置样式
        setStyle(STYLE_NORMAL, R.style.PromptDialog)
    }

    override fun onStart() {
        super.onStart()
        //------宽高设为包裹内容--------//
        dialog?.window?.apply {
            // Set once the dialog window exists, so the window takes the size of the inflated
            // content.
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
        binding = AvchatKitConfirmDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //-----设置相关属性--------//
        binding?.dialogTitle?.apply {
            // Texts come from the arguments Bundle, which the fragment manager keeps when the
            // fragment is recreated, unlike the companion callback that lives only in process
            // memory.
            text = arguments?.getString("title")
        }

        binding?.dialogMessage?.apply {
            text = arguments?.getString("message")
        }

        binding?.dialogSureBtn?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    try {
                        // dismiss() can throw once the activity has saved its state; the exception
                        // is swallowed so the callback below still runs.
                        dismiss()
                    } catch (_: Exception) {
                    }
                    //------执行回调-----//
                    sureClick?.invoke()
                }
            })
        }

        binding?.dialogCancelBtn?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    try {
                        // Cancel only closes the dialog; the stored callback is neither called nor
                        // cleared.
                        dismiss()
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
        private const val TAG = "ConfirmDialogFragment"
        /**
         * One callback shared by every instance; each confirmDialog call replaces it, including
         * for a dialog already on screen. A dialog restored in a new process finds none and its
         * confirm button just dismisses.
         */
        private var sureClick: (() -> Unit)? = null

        /**
         * 确认弹框
         */
        fun confirmDialog(activity: Activity?,title: String,message: String,sureClick: () -> Unit) {
            try {
                activity?.apply {
                    // If the activity is not an AppCompatActivity, the cast throws, the catch
                    // prints the trace and nothing is shown; the stored callback stays unchanged
                    // because the cast runs before it is replaced.
                    this as AppCompatActivity

                    // 点击确认事件回调
                    Companion.sureClick = sureClick

                    // With isCancelable false, back press and taps outside do not close the
                    // dialog, so only the two buttons do.
                    val confirmDialog = ConfirmDialogFragment().apply {
                        //-------设置传递的参数---------//
                        arguments = Bundle().apply {
                            this.putString("title",title)
                            this.putString("message",message)
                        }
                        // 禁止取消
                        isCancelable = false
                    }

                    //-------获取activity的FragmentManager--------//
                    val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
                    //-----判断当前是否已显示弹框-----//
                    if (fragmentManager.findFragmentByTag(TAG) == null) {
                        //-------开启事务并显示---------//
                        confirmDialog.show(fragmentManager.beginTransaction(), TAG)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
