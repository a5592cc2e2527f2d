/*
 * Base for bottom-anchored dialog fragments. Subclasses supply a layout resource and wire up their
 * views in initView, while this class fixes the frame style and the window geometry. Android calls
 * onCreate to pick the style, then onCreateView to inflate the layout, then onViewCreated to pass
 * the view to initView, and finally onStart to size and place the window.
 */
package com.welletix.welvedex.base.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.welletix.jkysbase.R
import com.welletix.welvedex.exception.ParamException

abstract class BaseFragmentDialog : DialogFragment() {
    fun showDialog(
        fragmentManager: FragmentManager,
        tag: String
    ) {
        show(fragmentManager, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A positive style from getDialogStyle is used as given. The default 0, or any negative
        // value, falls back to dialogTheme_default. setStyle runs before the dialog is created so
        // that the style applies to it.
        if (getDialogStyle() > 0) {
            setStyle(DialogFragment.STYLE_NO_FRAME, getDialogStyle())
        } else {
            setStyle(
                DialogFragment.STYLE_NO_FRAME,
                R.style.dialogTheme_default
            )
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = getDialog()
        // requestWindowFeature only takes effect before content is added, so the title bar is
        // removed here, ahead of inflation.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layoutResID: Int = getLayoutResId()
        // A zero or negative layout id from a subclass raises ParamException instead of being
        // inflated.
        if (layoutResID <= 0) {
            throw ParamException("layoutResID is unvaild!")
        }
        val contentView = inflater.inflate(layoutResID, null)
        return contentView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }


    override fun onStart() {
        super.onStart()
        //设置Dialog展示的全局样式
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            // The window spans the full width, wraps its content height and sits at the bottom of
            // the screen. The transparent background lets the layout's own shape show.
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    protected abstract fun getLayoutResId(): Int//用于设置每个dialog的布局
    protected open fun getDialogStyle(): Int {
        return 0
    }//用来设置dialog展示全局的Style

    protected abstract fun initView(contentView: View)//初始化view和初始化view的点击事件
}
