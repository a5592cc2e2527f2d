/*
 * Two-button confirmation dialog built on BaseFragmentDialog. Callers set the texts and a
 * DefaultDialogClickListener through the setters before showing it, and initView copies these
 * values into the dialog_default views. Each button click goes through onClick to the listener's
 * left or right callback.
 */
package com.welletix.welvedex.base.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.welletix.jkysbase.R

class DefaultDialog : BaseFragmentDialog(), View.OnClickListener {
    /**
     * An empty text leaves the layout's own text in place. The title is the exception: when it is
     * empty, the title view is hidden.
     */
    var title: String = ""
    var content: String = ""
    var leftText: String = ""
    var rightText: String = ""
    var clickListener: DefaultDialogClickListener? = null
    override fun getLayoutResId(): Int {
        return R.layout.dialog_default
    }

    override fun initView(contentView: View) {
        val titleTv: TextView = contentView.findViewById(R.id.dialog_default_title_tv)
        val contentTv: TextView = contentView.findViewById(R.id.dialog_default_content_tv)
        val leftTv: TextView = contentView.findViewById(R.id.dialog_default_left_tv)
        val rightTv: TextView = contentView.findViewById(R.id.dialog_default_right_tv)

        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE)
        } else {
            titleTv.setText(title)
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content)
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftTv.setText(leftText)
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText)
        }

        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)

    }

    /**
     * The listener must be set before a button is tapped, because it is dereferenced with !! on
     * every click.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.dialog_default_left_tv) {
            clickListener!!.onClickLeftBtn()
        } else if (v.id == R.id.dialog_default_right_tv) {
            clickListener!!.onClickRightBtn()
        }
    }

    /**
     * Each setter stores its value and returns this, typed as the nullable base class. The values
     * are only read later, when initView runs.
     */
    fun setTitle(title: String): BaseFragmentDialog? {
        this.title = title
        return this
    }

    fun setContent(content: String): BaseFragmentDialog? {
        this.content = content
        return this
    }

    fun setLeftText(leftText: String): BaseFragmentDialog? {
        this.leftText = leftText
        return this
    }

    fun setRightText(rightText: String): BaseFragmentDialog? {
        this.rightText = rightText
        return this
    }

    fun setDialogClickListener(clickListener: DefaultDialogClickListener): BaseFragmentDialog? {
        this.clickListener = clickListener
        return this
    }
}
