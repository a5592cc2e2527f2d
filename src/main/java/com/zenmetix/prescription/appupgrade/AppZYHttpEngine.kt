/*
 * Turns the callback-based ZyHttp GET client into a suspend function for the upgrade library's
 * ZYHttpEngine. The coroutine stays suspended until the ApiCallback fires, then resumes once with
 * the parsed BaseBean of AppUpdateInfo or with null.
 */
package com.zenmetix.prescription.appupgrade

import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.bean.BaseBean
import com.peldebex.mobile.upgrade.utils.ZYHttpEngine
import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AppZYHttpEngine : ZYHttpEngine {

    override suspend fun get(
        url: String, headers: Map<String, String>
    ): BaseBean<AppUpdateInfo>? =
        suspendCoroutine { continuation ->
            ZyHttp.GET(url).addHeaders(headers)
                .request(object : ApiCallback<BaseBean<AppUpdateInfo>>() {
                    override fun onSuccess(result: BaseBean<AppUpdateInfo>?) {
                        // A success callback with a null body resumes with null.
                        continuation.resume(result)
                    }

                    // A failure resumes with null instead of throwing, and the error code and
                    // message are dropped, so callers cannot tell it apart from a null success
                    // body.
                    override fun onFail(errorCode: Int, errorMsg: String?) {
                        continuation.resume(null)
                    }

                })
        }

}
