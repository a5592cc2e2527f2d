/*
 * Runs audio/video channel login and logout in the background on an IO coroutine scope, and
 * reports login results to a callback on the main thread. login picks the configured channels and
 * fetches accounts from HttpManager only for channels not yet logged in. It then logs each of
 * those channels in at the same time and reports each channel's status back. A synchronized flag
 * and a generation counter allow one login at a time, and a call made while one is running reports
 * success at once. logout clears the flag, cancels the running login job and logs out every
 * channel at the same time.
 */
package com.peldebex.avchat.manager.repository

import android.util.Log
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.net.Errors
import com.peldebex.avchat.manager.net.HttpManager
import com.peldebex.avchat.manager.net.Results
import com.welvedex.http.ZyHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AVChatRepository {

    /**
     * All login and logout work runs in this scope, and each callback is switched to
     * Dispatchers.Main with withContext.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Volatile because logout writes this flag without taking the lock that login and finishLogin
     * use.
     */
    @Volatile
    private var isLogining = false
    /**
     * Goes up by one for each login that starts. Example: login 1 starts, logout clears the flag,
     * and login 2 starts. When login 1's finally calls finishLogin(1), 1 is not 2, so the flag
     * stays true for login 2.
     */
    private var loginGeneration = 0
    /**
     * Holds the most recently launched login, so logout can cancel it.
     */
    private var job: Job? = null

    /**
     * A single login can call this more than once, through an explicit call and then the finally
     * block. Repeats do no harm because it only ever sets the flag to false.
     */
    private fun finishLogin(generation: Int) = synchronized(this) {
        if (generation == loginGeneration) isLogining = false
    }

    /**
     * 登录请求
     */
    fun login(avChatLoginCallback: AVChatLoginCallback? = null, avChatName: String? = null) {
        // The check and the set happen together under the lock, so two callers at the same moment
        // cannot both start a login. The result is null when a login is already running; otherwise
        // it is the new generation number.
        val generation = synchronized(this) {
            if (isLogining) null else {
                isLogining = true
                ++loginGeneration
            }
        }
        if (generation == null) {
            LogManager.onEvent(
                "videoService.logining",
                desc = "正在登录中"
            )
            avChatLoginCallback?.onSuccess()
            return
        }
        job = coroutineScope.launch {
            try {
                LogManager.onEvent(
                    "videoService.readyLogin",
                    desc = "音视频登陆前调用"
                )

                // When a name is given, only channels whose name() matches it are kept. With no
                // match the array is empty, and the code below reports failure 1200.
                val avChats = if (avChatName != null) {
                    AVChatKitManager.avchats?.filter { it.name() == avChatName }?.toTypedArray()
                } else {
                    AVChatKitManager.avchats
                }

                if (avChats == null || avChats.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        avChatLoginCallback?.onFailed(1200)
                    }
                    return@launch
                }

                // A loginState of null also counts as not logged in.
                val loginFailChannel = avChats.filter { it.loginState() != true }.map { it.name() }

                // When every selected channel is already logged in, the code reports success
                // without making a network request.
                if (loginFailChannel.isEmpty()) {
                    LogManager.onEvent(
                        "videoService.login",
                        desc = "音视频登陆成功调用"
                    )
                    finishLogin(generation)
                    withContext(Dispatchers.Main) {
                        avChatLoginCallback?.onSuccess()
                    }
                    return@launch
                }

                val result = HttpManager.getSelfAccount(loginFailChannel)

                var loginResult = false

                // The token is read from ZyHttp's global headers and is used only in log text.
                val token = ZyHttp.CONFIG().globalHeaders["Token"] as String?

                // mask the token before it is logged
                val tokenLog = if (token != null && token.isNotEmpty()) "*****" else token

                // The token here is used only for logging. Any non-empty token is logged as
                // "*****".
                Log.d("AVChatRepository", "login getSelfAccount token:$tokenLog")

                // NetworkError and LoginError are wrapped in an Exception built from their desc,
                // and any other error is passed to the callback as it is.
                when (result) {
                    is Results.Failure -> {
                        LogManager.onEvent(
                            "videoService.loginFail",
                            eventVal = result.error.toString(),
                            currentAccount = "接口请求失败token:$tokenLog",
                            desc = "音视频登录失败调用"
                        )
                        finishLogin(generation)
                        withContext(Dispatchers.Main) {
                            when (val e = result.error) {
                                is Errors.NetworkError -> {
                                    avChatLoginCallback?.onException(Exception(e.desc))
                                }

                                is Errors.LoginError -> {
                                    avChatLoginCallback?.onException(Exception(e.desc))
                                }

                                else -> {
                                    avChatLoginCallback?.onException(e)
                                }
                            }
                        }
                        return@launch
                    }

                    is Results.Success -> {
                        val accounts = result.data?.accountDTOs

                        // If two channels share a name, associateBy keeps the last one.
                        val accountChatMap = avChats.associateBy { it.name() }

                        // Starts one concurrent login for each returned account. An account whose
                        // channel matches no selected channel gives a failure without attempting a
                        // login. If the account list is null, loginResult stays false.
                        val loginJobs = accounts?.map { dto ->
                            async {
                                val avChat =
                                    accountChatMap[dto.channel] ?: return@async Results.failure(
                                        Errors.NetworkError()
                                    )
                                // Each exception is caught and returned as a failure. Without
                                // this, an exception in one async child would cancel the parent
                                // job and the other channel logins with it.
                                try {
                                    val result = avChat.login(dto.accountId, dto.accountToken)
                                    // A null result counts as OFFLINE, and every attempted channel
                                    // reports its state to the server.
                                    val state = when (result) {
                                        is Results.Success -> ChannelState.ONLINE
                                        is Results.Failure -> {
                                            LogManager.onEvent(
                                                eventId = "videoService.loginFail",
                                                eventVal = result.error.toString(),
                                                currentAccount = "${avChat.name()},token:${tokenLog}",
                                                desc = "音视频登录失败调用"
                                            )
                                            ChannelState.OFFLINE
                                        }
                                        null -> ChannelState.OFFLINE
                                    }
                                    HttpManager.updateChannelStatus(state.state, avChat.name())
                                    result
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Results.failure(e)
                                }
                            }
                        }

                        val results = loginJobs?.awaitAll()
                        // One success is enough. Example: three accounts with one Success set
                        // loginResult to true.
                        results?.forEach {
                            if (it is Results.Success) {
                                loginResult = true
                            }
                            Log.d("AVChatKitManager", "name:${it},state:${loginResult}")
                        }
                    }
                }
                if (loginResult) {
                    LogManager.onEvent("videoService.login")
                    finishLogin(generation)
                    withContext(Dispatchers.Main) {
                        avChatLoginCallback?.onSuccess()
                    }
                } else {
                    // When no account login succeeded, the code checks the channels' actual state,
                    // so a channel that is still online from an earlier login still counts as
                    // success.
                    val successChannels = avChats.filter { it.loginState() == true }
                    if (successChannels.isEmpty()) {
                        finishLogin(generation)
                        withContext(Dispatchers.Main) {
                            avChatLoginCallback?.onException(Exception("login error"))
                        }
                    } else {
                        LogManager.onEvent(eventId = "videoService.login")
                        finishLogin(generation)
                        withContext(Dispatchers.Main) {
                            avChatLoginCallback?.onSuccess()
                        }
                    }
                }
            } catch (e: Exception) {
                // Cancellation by logout also arrives here, because CancellationException is an
                // Exception. The withContext switch below then throws, since the job is cancelled,
                // so the callback is not reached.
                LogManager.onEvent(
                    "videoService.loginFail",
                    eventVal = e.message,
                    currentAccount = "登录方法异常",
                    desc = "音视频登录失败调用"
                )
                finishLogin(generation)
                withContext(Dispatchers.Main) {
                    avChatLoginCallback?.onException(e)
                }
            } finally {
                // This runs on every exit path, including cancellation by logout. It clears the
                // flag only if no newer login has started since.
                finishLogin(generation)
            }
        }
    }


    /**
     * 登出
     */

    fun logout() {
        // The flag is cleared without the lock so that a new login can start at once. The
        // cancelled job's finishLogin cannot clear a newer login's flag, because of the generation
        // check.
        isLogining = false
        job?.let {
            if (it.isActive)
                it.cancel()
        }
        // This job is not stored in job, so a later logout does not cancel it.
        coroutineScope.launch {
            LogManager.onEvent("videoService.logout")
            // Each channel logs out at the same time as the others. A channel that throws is
            // logged and turned into a failure, so the other channels still log out. OFFLINE is
            // reported only when that channel's logout did not throw.
            val logoutJobs = AVChatKitManager.avchats?.map { avChat ->
                async {
                    try {
                        avChat.logout()
                        HttpManager.updateChannelStatus(ChannelState.OFFLINE.state, avChat.name())
                        Results.success(true)
                    } catch (e: Exception) {
                        LogManager.onEvent(
                            eventId = "videoService.logoutFail",
                            eventVal = e.message.toString(),
                            currentAccount = avChat.name()
                        )
                        Results.failure(e)
                    }
                }
            }
            // The results are not used; awaitAll only waits for every channel to finish.
            logoutJobs?.awaitAll()
        }
    }
}
