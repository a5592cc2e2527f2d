package com.zenmetix.prescription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * A Toolbar whose title stands in the middle.
 */
class CenterTitleToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {
    // Toolbar's constructor may set a title before this view exists.
    private var titleView: TextView? = null

    init {
        titleView = TextView(context).apply {
            textSize = 18f
            setTextColor(0xff333333.toInt())
            setSingleLine()
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val initialTitle = super.getTitle()
        if (initialTitle != null) {
            super.setTitle(null)
            titleView?.text = initialTitle
        }
    }

    override fun setTitle(title: CharSequence?) {
        val view = titleView
        if (view == null) super.setTitle(title) else view.text = title
    }

    override fun getTitle(): CharSequence? = titleView?.text
}
