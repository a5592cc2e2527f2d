/*
 * Logs in with a username and password through the app service, then logs into the AV chat kit
 * using the returned uid and chat token. Only after both succeed are the access token and uid
 * saved in the user repository. The callback-based chat login is bridged into a suspend call.
 */
package com.zenmetix.prescription.ui.loginpwd

import com.welletix.avchatkit.AVChatKitManager
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback
import com.welletix.welvedex.base.BaseRepositoryNothing
import com.zenmetix.prescription.entity.LoginResult
import com.zenmetix.prescription.http.Errors
import com.zenmetix.prescription.http.Results
import com.zenmetix.prescription.http.service.JSON
import com.zenmetix.prescription.http.service.ServiceManager
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.utils.processApiResponse
import com.zenmetix.prescription.utils.toJson
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import okhttp3.RequestBody.Companion.toRequestBody

class LoginPwdRepository(
    private val serviceManager: ServiceManager,
    private val userInfoRepository: UserRepository,
) : BaseRepositoryNothing() {

    suspend fun loginByPwd(
        mobile: String,
        password: String
    ): Results<LoginResult> {
        val map = mutableMapOf(
            "userName" to mobile,
            "password" to password,
        )
        return processApiResponse {
            serviceManager.appService.loginByPwd(map.toJson().toRequestBody(JSON))
        }.let {
            when (it) {
                is Results.Success -> {
                    // If the user info or userId is missing, an empty uid is still passed to the
                    // chat login.
                    val uid = it.data.userInfo?.userId?.toString() ?: ""
                    val yxToken = it.data.yxToken
                    val result = loginAvChat(uid, yxToken)
                    // A failed chat login is reported as a NetworkError even though the HTTP login
                    // succeeded, and nothing is stored. This return exits loginByPwd itself.
                    return if (result == false) Results.failure(Errors.NetworkError())
                    else {
                        // Credentials are written only here, after both logins have succeeded.
                        userInfoRepository.accessToken = it.data.token
                        userInfoRepository.uid = uid
                        it
                    }
                }
                else -> it
            }
        }
    }

    /**
     * The call suspends until one of the three callbacks resumes it with true or false. If none
     * ever fires, the caller stays suspended.
     */
    private suspend fun loginAvChat(uid: String, token: String) = suspendCoroutine<Boolean> {
        AVChatKitManager.login(uid, token, object : AVChatLoginCallback {
            override fun onException(exception: Throwable?) {
                it.resume(false)
            }

            // The failure code is discarded; the caller only sees false.
            override fun onFailed(code: Int) {
                it.resume(false)
            }

            override fun onSuccess() {
                it.resume(true)
            }
        })
    }

}
