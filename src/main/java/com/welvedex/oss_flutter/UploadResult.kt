/*
 * Callback contract for one upload: progress events, then at most one of onSuccess or onFail.
 */
package com.welvedex.oss_flutter

import com.welvedex.oss_flutter.model.Result

interface UploadResult {
    fun onProgress(current: Double, total: Double)
    fun onSuccess(code: Int, result: Result)
    fun onFail(code: Int, errorMsg: String)
}
