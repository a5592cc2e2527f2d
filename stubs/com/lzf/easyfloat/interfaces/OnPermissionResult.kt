// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, not served here): the answer to an
// overlay-permission request.
package com.lzf.easyfloat.interfaces

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
