/*
 * Shows a one-button prompt whose confirm button runs a caller-supplied action and then closes the
 * dialog. showDialog stores that action in a lateinit companion field shared by all instances and
 * passes the title and message through the arguments. It then shows the fragment under a fixed
 * tag, but only if no fragment with that tag is present. The lifecycle callbacks style the dialog,
 * inflate and fill the binding, size the window and release the binding.
 */
package com.welletix.avchatkit.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.welletix.avchatkit.R
import com.welletix.avchatkit.databinding.AvchatKitPromptDialogBinding

/**
 * 刷新弹框
 */
class RefreshDialogFragment : DialogFragment(){

    /**
     * Valid only between onCreateView and onDestroyView, which sets it back to null.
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

        // The title view's visibility is never changed here, so the layout decides how an empty
        // title looks.
        binding?.dialogTitle?.apply {
            text = arguments?.getString("title")
        }

        binding?.dialogMessage?.apply {
            text = arguments?.getString("message")
        }


        binding?.dialogSureBtn?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // Callback runs before dismissing; if it throws, the exception is logged
                    // and the dialog is still dismissed.
                    try {
                        //-----执行回调------//
                        sureClick()
                    } catch (e: Exception) {
                        // Also catches the error raised when sureClick was never assigned in this
                        // process, since Kotlin's uninitialized-property error is a
                        // RuntimeException.
                        Log.e(TAG, "sure click callback failed", e)
                    } finally {
                        //-----取消弹框------//
                        dismissAllowingStateLoss()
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
        private const val TAG = "RefreshDialogFragment"
        /**
         * lateinit with no initial value, so reading it before any showDialog call in the process
         * throws instead of yielding null. Each showDialog call overwrites it, even when a dialog
         * is already on screen and the new one is not shown.
         */
        private lateinit var sureClick: () -> Unit

        /**
         * 显示确认弹框
         */
        fun showDialog(activity: Activity?, title: String, message: String, sureClick: () -> Unit) {
            activity?.apply {
                try {
                    // If the cast fails, the empty catch swallows it before the callback is
                    // stored, so nothing changes.
                    this as AppCompatActivity

                    // 点击确认事件回调
                    Companion.sureClick = sureClick

                    // Cancelable stays at its default, so back press or an outside tap closes the
                    // dialog without running the callback.
                    val retryDialog = RefreshDialogFragment().apply {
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
