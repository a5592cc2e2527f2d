/*
 * Exposes the page title and app bar settings as LiveData. The chrome client posts each received
 * title, and the MenuDelegate callback posts each AppBarConfig. Because postValue is used, both
 * may be called off the main thread.
 */
package com.zenmetix.prescription.ui.web

import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.pelvelix.jsbridge.bean.AppBarConfig
import com.pelvelix.jsbridge.help.MenuDelegate
import com.just.agentweb.WebChromeClient
import com.norvora.common.base.viewmodel.BaseViewModel

class WebViewModel : BaseViewModel(), MenuDelegate {

    var title = MutableLiveData<String>()

    var appBarConfig = MutableLiveData<AppBarConfig>()

    val mWebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null title becomes the text "null" through toString.
            this@WebViewModel.title.postValue(title.toString())
        }
    }

    override fun appBarSet(appBarConfig_: AppBarConfig) {
        appBarConfig.postValue(appBarConfig_)
    }


}
