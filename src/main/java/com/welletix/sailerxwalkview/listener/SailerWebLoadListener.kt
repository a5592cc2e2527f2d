package com.welletix.sailerxwalkview.listener

/**
 * 页面加载状态监听
 */
interface SailerWebLoadListener {
    //开始加载页面
    fun onPageStart()

    //加载完成
    fun onPageFinish()

    //加载失败
    fun onPageError()
}
