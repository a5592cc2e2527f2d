/*
 * Implements the network layer's GwAppProxy.IGwProxy hooks for this app. It writes cached strings
 * to files in the background, takes the API base URL from HostHelper, reports a fixed client type
 * and logs out when a forced login is requested.
 */
package com.norvora.prescription.proxy

import android.content.SharedPreferences

import com.welletix.jkysbase.FileUtil
import com.welletix.jkysbase.MD5
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.network.proxy.GwAppProxy
import com.zenmetix.prescription.utils.HostHelper
import com.zenmetix.prescription.App
import com.norvora.prescription.login.LoginHelper

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GwApproxyImp(val prefs: SharedPreferences) : GwAppProxy.IGwProxy {
    override fun saveCache(key: String?, value: String) {
        // The write runs on an IO-scheduler thread and saveCache returns at once. The file name is
        // the MD5 of the key, so equal keys map to the same file name.
        Observable.just(value)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io()).subscribe {
                FileUtil.saveJson(App.INSTANCE, value, MD5.getMD5Str(key))
            }
    }

    override fun getGwApiBaseUrl(): String {
        return HostHelper.getBaseUrl()
    }

    override fun getClientType(): Int {
        return 1
    }

    override fun forceLogin() {
        // Logs out with the cause "gw_api" only while some activity is on top. With no top
        // activity the call does nothing.
        if (BaseTopActivity.getTopActivity() != null) {
            LoginHelper.getInstance().LoginOut("gw_api")
        }
    }

    override fun showCoin(coinstring: String?) {
    }
}
