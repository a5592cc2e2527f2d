package com.welletix.sailerxwalkview.listener

/**
 * A screen whose title bar follows the page it shows.
 */
interface TitleBarInterface {
    fun setFragmentTitleText(title: String)

    fun setFragmentBackVisible(visibility: Int)
}
