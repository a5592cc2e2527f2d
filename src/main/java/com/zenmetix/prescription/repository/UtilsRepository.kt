/*
 * Registers a push client id with the server for the current user. It reads the first stored user
 * info synchronously and posts the id only when that user has a non-empty userId; the server's
 * reply, success or failure, is only logged.
 */
package com.zenmetix.prescription.repository

import android.text.TextUtils
import com.zenmetix.prescription.entity.BaseEntity
import com.zenmetix.prescription.utils.toJson
import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber
import javax.inject.Inject

class UtilsRepository
@Inject
constructor(

    private val userInfoRepository: UserInfoRepository,

) {

    fun sendSysconfPush(clientId: String?) {
        // TextUtils.isEmpty is true for both null and "", so a blank id never reaches the network.
        if (TextUtils.isEmpty(clientId)) {
            return
        }

        // runBlocking holds the calling thread until the flow emits once or completes. firstOrNull
        // gives null for a flow that ends empty, and the request is then skipped.
        val user = runBlocking {
            userInfoRepository.fetchUserInfoFlow().firstOrNull()
        }
        Timber.d("user.userId>>${user?.userId}")
        if (user != null && !TextUtils.isEmpty(user.userId)) {
            try {
                ZyHttp.POST("api/drugstore/1.0/init_push_device")
                    .addParam("clientId", clientId)
                    .request(object : ApiCallback<BaseEntity<String>>() {
                        override fun onFail(code: Int, message: String?) {
                            Timber.d("clientId>>>${message}")

                        }

                        override fun onSuccess(result: BaseEntity<String>) {
                            Timber.d("clientId>>>${result.toJson()}")

                        }
                    })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
