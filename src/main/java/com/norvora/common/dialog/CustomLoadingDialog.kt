/*
 * Loading dialog on ProgressDialog with its own style and layout; on creation it turns off
 * background dimming and ignores taps outside the dialog.
 */
package com.norvora.common.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import com.norvora.common.R

/**
 * 类描述： 显示加载动画Dialog
 */
class CustomLoadingDialog(context: Context) : ProgressDialog(context,R.style.ImageloadingDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setDimAmount(0f)
        setContentView(R.layout.view_custom_loading_dialog)
        setCanceledOnTouchOutside(false)
    }
}
