/*
 * Declares the Retrofit calls to the backend, each a suspend function returning the raw Response
 * so that callers can check the HTTP status before reading the wrapped BaseEntity. Paths beginning
 * with a slash resolve against the base URL's host.
 */
package com.zenmetix.prescription.http.service

import com.peldebex.mobile.ocr.ui.entity.OcrResult
import com.zenmetix.prescription.entity.AppConfig
import com.zenmetix.prescription.entity.LoginResult
import com.zenmetix.prescription.entity.SplashInfo
import com.zenmetix.prescription.http.BaseEntity
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AppService {

    // splash配置
    @GET("/api/drugstore/1.0/resource_put_list")
    suspend fun loadSplashInfo(@Query("resourceType") resourceType: String): Response<BaseEntity<List<SplashInfo>>>

    @POST("/api/drugstore/1.0/app_config")
    suspend fun appConfig(): Response<BaseEntity<AppConfig>>

    // 登录
    @POST("/api/drugstore/1.0/user_name_login1")
    suspend fun loginByPwd(@Body body: RequestBody): Response<BaseEntity<LoginResult>>

    //发送验证码
    @POST("/api/drugstore/1.0/send_verify_code")
    suspend fun sendVerifyCode(@Body body: RequestBody): Response<BaseEntity<String>>

    //ocr图片识别
    @POST
    suspend fun uploadPicture(@Url url : String, @Body image: RequestBody): Response<com.peldebex.mobile.ocr.ui.entity.BaseEntity<OcrResult>>

}
