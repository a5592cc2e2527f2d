/*
 * Process-wide holder for one current dialog. buildDialog stores a BaseFragmentDialog, and
 * showDialog and dissmissDialog then act on it. buildDialog must therefore be called first, or the
 * lateinit field throws.
 */
package com.welletix.welvedex.base.dialog

import androidx.fragment.app.FragmentManager

class ZYDialog {
    lateinit var dialogFragment: BaseFragmentDialog

    companion object {
        @Volatile
        private var instance: ZYDialog? = null
        fun getInstance(): ZYDialog {
            // Double-checked locking on the volatile field creates the instance only once.
            return instance ?: synchronized(this) {
                instance ?: ZYDialog().also { instance = it }
            }
        }
    }

    fun buildDialog(dialogFragment: BaseFragmentDialog): ZYDialog {
        this.dialogFragment = dialogFragment
        return this
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        tag: String
    ) {
        this.dialogFragment.show(fragmentManager, tag)
    }

    fun dissmissDialog(){
        dialogFragment.dismiss()
    }

}
