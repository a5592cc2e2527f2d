package com.zenmetix.nimlibrary

import android.view.ViewGroup

/**
 * 改变父View的监听器
 */

interface ChangeParentViewListener {
    /**
     * 改变本地的父view
     */
    fun onChangeLocal(viewgroup: ViewGroup?)

    /**
     * 改变另一端的父view
     */
    fun onChangeRemote(viewgroup: ViewGroup?, showLoad: ShowLoad)
}
