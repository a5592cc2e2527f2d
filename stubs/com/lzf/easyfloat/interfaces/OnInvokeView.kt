// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, not served here): 1.x's callback with the
// window's inflated view.
package com.lzf.easyfloat.interfaces

import android.view.View

interface OnInvokeView {
    fun invoke(view: View?)
}
