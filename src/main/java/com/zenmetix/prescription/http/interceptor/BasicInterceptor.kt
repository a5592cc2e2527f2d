/*
 * Adds shared data to every outgoing OkHttp request before passing it down the chain. GET requests
 * get three extra query parameters, and POST bodies whose subtype mentions json or form are
 * rebuilt with the same three values. Every request then gets a fixed set of headers, including
 * the device id, a trace id and the token read from the repository at that moment.
 */
package com.zenmetix.prescription.http.interceptor

import android.os.Build
import android.text.TextUtils
import com.welletix.jkysbase.BaseCommonUtil
import com.zenmetix.prescription.http.service.JSON
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.App
import com.norvora.prescription.utils.DeviceUtils
import com.norvora.prescription.utils.HttpHeaderTools
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

class BasicInterceptor(
    private val mUserInfoRepository: UserRepository
) : Interceptor {

    /**
     * Empty means not yet looked up. It is filled on the first intercepted request and reused
     * afterwards, and an empty lookup result is retried on the next request.
     */
    private var deviceId: String = ""

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // The token is read per request, so after login or logout the next request carries the
        // current value.
        val token = mUserInfoRepository.accessToken
        if (deviceId.isEmpty()) {
            deviceId = DeviceUtils.deviceId(App.INSTANCE)
        }
        val requestBuilder = request.newBuilder()
        // Methods other than GET and POST keep their URL and body and only get the headers below.
        if ("GET" == request.method) {
            // 给请求添加参数
            val builder = request.url.newBuilder()
            // 添加自定义参数
            builder.addEncodedQueryParameter("chr", BaseCommonUtil.CHRTYPE)
            // addEncodedQueryParameter appends without replacing and without percent-encoding, so
            // ?uid=5 becomes ?uid=5&uid=<repository uid>.
            builder.addEncodedQueryParameter("uid", mUserInfoRepository.uid)
            builder.addEncodedQueryParameter("clientType", 2.toString())
            // 遍历新请求的url参数
            val url = builder.build()
            val queryParameterNames = url.queryParameterNames
            // Logs each name with only its first value, since queryParameter returns the first
            // match.
            for (key in queryParameterNames) {
                Timber.d(key + " " + url.queryParameter(key))
            }
            requestBuilder.url(url)
        } else if ("POST" == request.method) {
            val requestBody = request.body
            val mediaType = requestBody?.contentType()
            val subType = mediaType?.subtype
            // application/json takes the first branch, while x-www-form-urlencoded and
            // multipart/form-data both contain form and take the second. A POST without a body or
            // content type is left unchanged.
            if (subType?.contains("json") == true) {
                val newRequestBody = processApplicationJsonRequestBody(requestBody)
                // Null means the JSON could not be parsed, so the original body is kept.
                if (newRequestBody != null) {
                    requestBuilder.post(newRequestBody)
                }
            } else if (subType?.contains("form") == true) {
                val newRequestBody = processFormDataRequestBody(requestBody)
                if (newRequestBody != null) {
                    requestBuilder.post(newRequestBody)
                }
            }
        }
        // addHeader appends, so a header of the same name already on the request stays alongside
        // the new one.
        requestBuilder
            .addHeader(
                "app-Info",
                "zhiyun_prescription;version=1.8.7;platform=ANDROID"
            )
            .addHeader("Device-Id", deviceId)
            .addHeader("Trace-Id", HttpHeaderTools.createTraceId() ?: "")
            .addHeader("Accept", "application/json; charset=UTF-8")
            .addHeader(
                "appAgent",
                Build.MODEL
                        + "/Android"
                        + Build.VERSION.RELEASE
                        + "; "
                        + BaseCommonUtil.CHRTYPE
                        + "/187"
            )
            .addHeader(
                "App-Info",
                "zhiyun_prescription" + ":" + "1.8.7" + "(ANDROID)"
            )
            .addHeader("Token", token)
        // 继续执行
        return chain.proceed(requestBuilder.build())
    }

    /**
     * A null body or an IOException yields an empty string, which the JSON path treats as an empty
     * object.
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            request?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            ""
        }
    }

    /**
     * json格式参数
     */
    private fun processApplicationJsonRequestBody(requestBody: RequestBody?): RequestBody? {
        try {
            val obBody = bodyToString(requestBody)
            // Example: {"a":1} becomes {"a":1,"chr":…,"uid":…,"clientType":"2"}, and put
            // overwrites any existing key of the same name.
            val `object` = if (TextUtils.isEmpty(obBody)) {
                JSONObject()
            } else {
                JSONObject(obBody)
            }
            `object`.put("chr", BaseCommonUtil.CHRTYPE)
            `object`.put("uid", mUserInfoRepository.uid)
            `object`.put("clientType", 2.toString())
            return `object`.toString().toRequestBody(JSON)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 普通表单形势提交post
     */
    private fun processFormDataRequestBody(requestBody: RequestBody?): RequestBody? {
        // The three common parts come first, followed by the parts of a MultipartBody or the
        // fields of a url-encoded FormBody.
        val builder: MultipartBody.Builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("chr", BaseCommonUtil.CHRTYPE)
            .addFormDataPart("uid", mUserInfoRepository.uid)
            .addFormDataPart("clientType", 2.toString())
        // Multipart parts are copied unchanged. A url-encoded FormBody is re-sent as multipart
        // with the same names and values, so its content type changes, and any other body keeps
        // only the three common parts.
        if (requestBody is MultipartBody) {
            for (part in requestBody.parts) {
                builder.addPart(part)
            }
        } else if (requestBody is FormBody) {
            for (i in 0 until requestBody.size) {
                builder.addFormDataPart(requestBody.name(i), requestBody.value(i))
            }
        }
        return builder.build()
    }
}
