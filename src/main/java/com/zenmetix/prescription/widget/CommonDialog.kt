package com.zenmetix.prescription.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.zenmetix.prescription.R

/**
 * The app's prompt dialog: a title, a text and one or two buttons, one of which is styled as the
 * important one with the colours set on the companion.
 */
class CommonDialog private constructor(private val dialog: Dialog) {
    val isShowing: Boolean get() = dialog.isShowing

    fun show() = dialog.show()

    fun dissmiss() = dialog.dismiss()

    companion object {
        @JvmStatic var importabtTextColor = 0xffffffff.toInt()
        @JvmStatic var importabtTextColorBg = 0
        @JvmStatic var notImportabtTextColor = 0xff333333.toInt()
        @JvmStatic var notImportabtTextColorBg = 0
    }

    class Builder {
        private var title: String? = null
        private var des: String? = null
        private var twoButton = false
        private var checkable = true
        private var leftText: String? = null
        private var rightText: String? = null
        private var importantLeft = true
        private var firstListener: View.OnClickListener? = null
        private var secondListener: View.OnClickListener? = null

        fun setTitle(title: String?) = apply { this.title = title }
        fun setDes(des: String?) = apply { this.des = des }
        fun setTwobutton(twoButton: Boolean) = apply { this.twoButton = twoButton }
        /** Whether back and a touch outside close the dialog. */
        fun setCheckable(checkable: Boolean) = apply { this.checkable = checkable }
        fun setButtonText(left: String?, right: String?) = apply { leftText = left; rightText = right }
        /** true: the left button is the important one; false: the right one. */
        fun setImportantPosLeftOrRight(left: Boolean) = apply { importantLeft = left }
        fun setClickListenerfirtst(listener: View.OnClickListener) = apply { firstListener = listener }
        fun setClickListenersecond(listener: View.OnClickListener) = apply { secondListener = listener }

        fun build(activity: Activity?): CommonDialog {
            val dialog = Dialog(activity!!)
            dialog.setContentView(R.layout.common_dialog)
            dialog.setCancelable(checkable)
            dialog.setCanceledOnTouchOutside(checkable)
            dialog.findViewById<TextView>(R.id.dialog_title)!!.apply {
                text = title
                visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            dialog.findViewById<TextView>(R.id.dialog_des)!!.text = des
            val left = dialog.findViewById<TextView>(R.id.dialog_left)!!
            val right = dialog.findViewById<TextView>(R.id.dialog_right)!!
            left.text = leftText
            right.text = rightText
            left.setOnClickListener(firstListener)
            right.setOnClickListener(secondListener)
            right.visibility = if (twoButton) View.VISIBLE else View.GONE
            style(if (importantLeft) left else right, importabtTextColor, importabtTextColorBg)
            if (twoButton) style(if (importantLeft) right else left, notImportabtTextColor, notImportabtTextColorBg)
            return CommonDialog(dialog)
        }

        private fun style(button: TextView, color: Int, background: Int) {
            button.setTextColor(color)
            if (background != 0) button.setBackgroundResource(background)
        }
    }
}
