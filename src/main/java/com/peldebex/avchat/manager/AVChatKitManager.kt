/*
 * Acts as a single entry point that fans every call out to an array of IAVChat channels and merges
 * their events into two LiveData streams. config or init stores the configuration and the channel
 * array, and init or initSDK registers per-channel listeners. Call-state events go straight into
 * callStateML. User-state events are recorded per channel name in userStates, and userState()
 * reduces them to LOGINED or KICKOUT. Outgoing calls rewrite the caller's extra JSON with a fresh
 * linkId, the scene and the platform, copy it into LogManager, then launch the loading activity.
 */
package com.peldebex.avchat.manager

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.beans.CallingInfoExtra
import com.peldebex.avchat.manager.constant.AVChatOutCallType
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.constant.UserStatusEnum
import com.peldebex.avchat.manager.ext.GsonUtils
import com.peldebex.avchat.manager.ext.toJson
import com.peldebex.avchat.manager.interfaces.AVChatLoginCallback
import com.peldebex.avchat.manager.interfaces.CallStateListener
import com.peldebex.avchat.manager.interfaces.IAVChat
import com.peldebex.avchat.manager.interfaces.UserStatusListener
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.repository.AVChatRepository
import com.peldebex.avchat.manager.ui.loading.AVChatKitLoadingActivity
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.AVChatSoundPlayer
import com.peldebex.avchat.manager.utils.DataManager
import com.peldebex.avchat.manager.utils.LifecycleManager
import java.util.Collections
import java.util.LinkedHashMap
import java.util.UUID

/**
 * 音视频Kit
 *
 * 音视频接口统一管理
 */
object AVChatKitManager {
    private const val TAG = "AVChatKitManager"
        /**
         * Set by config or init; userState reads it to reach the logout hook when every channel is
         * unusable.
         */
        var avChatConfig: AVChatConfig? = null
        /**
         * Null until config or init runs, and every fan-out uses ?., so hangUp, isAVChatting,
         * loginState and initSDK quietly do nothing before then.
         */
        var avchats: Array<IAVChat>? = null

        /** sdk 是否Init过 */
        private var inited = false

//  监听登录态
        private var userStates: MutableMap<String, UserStatusEnum?> =
            Collections.synchronizedMap(LinkedHashMap())
        /**
         * Starts with a default CallState, so observers receive a value before any channel
         * reports.
         */
        private val callStateML by lazy { MutableLiveData<CallState>(CallState()) }
        /**
         * Starts at INVALID until the first user-state callback goes through userState.
         */
        private val userStateML by lazy {
            MutableLiveData<UserStatusEnum>(UserStatusEnum.INVALID)
        }

        /**
         * postValue can be called from any thread, but values posted in quick succession may be
         * merged so that only the last reaches observers.
         */
        private fun observerUserState(state: UserStatusEnum) {
            userStateML.postValue(state)
        }

        /**
         * Works on a locked copy because iterating a synchronizedMap needs manual locking. It
         * keeps entries that are null or whose status does not refuse auto-login. For example,
         * channel A = null and channel B = a status whose wontAutoLogin is true keeps A, so the
         * result is LOGINED. If both refuse auto-login, nothing is kept, which gives KICKOUT plus
         * logout.
         */
        internal fun userState() {
            try {
                val nUserStates = synchronized(userStates) { LinkedHashMap(userStates) }
                val cleanUserStates: MutableMap<String, UserStatusEnum?> = LinkedHashMap()
                nUserStates.forEach { (key: String, value: UserStatusEnum?) ->
                    if (value == null || !value!!.wontAutoLogin()) {
                        cleanUserStates[key] = value
                    }
                }
                // An empty map also ends here, so no reports at all counts as kicked out.
                if (cleanUserStates.isEmpty()) {
                    observerUserState(UserStatusEnum.KICKOUT)
                    val context = ContextUtils.context
                    avChatConfig?.avChatLogout?.logout(context = context)
                } else {
                    observerUserState(UserStatusEnum.LOGINED)
                }
            } catch (e: Exception) {
                // Failures are only printed, so the LiveData keeps its previous value.
                e.printStackTrace()
            }
        }

        /**
         * Clears each channel in array order; with no channels configured it returns without doing
         * anything.
         */
        suspend fun clearLoginCache() {
//          清除旧的登录信息
            avchats?.forEach {
                it.clearLoginCache()
            }
        }

        /**
         * Prepares the shared utilities with the application and stores the channels, but
         * registers no state listeners; init or initSDK must follow for the LiveData streams to
         * update.
         */
        fun config(config: AVChatConfig, avChats: Array<IAVChat>) {
            DataManager.init(context = config.application)
            ContextUtils.context = config.application
            LifecycleManager.init(config.application)
            AVChatSoundPlayer.init(config.application)
            val observer: LifecycleObserver = ApplicationObserver()
            // Each call adds a new ApplicationObserver to the process lifecycle.
            ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
            LogManager.onEvent(
                eventId = "videoService.beforeinit.config",
                desc = "初始化配置开始"
            )
            // Fields are assigned before the per-channel config calls, so code running inside them
            // already sees the new array and config.
            avchats = avChats
            avChatConfig = config
            avChats.forEach {
                it.config(config)
            }

            LogManager.onEvent(
                eventId = "videoService.baseData.config",
                desc = "初始化配置结束"
            )
        }

        /**
         * Read-only views, so only this object can change the streams.
         */
        val callStateLiveData: LiveData<CallState>
            get() = callStateML

        val userStateLiveData: LiveData<UserStatusEnum>
            get() = userStateML

        /**
         * 挂断通话
         */
        fun hangUp(context: Context) {
            // Every configured channel is told to hang up, not just the one in a call.
            avchats?.forEach {
                it.hangUp(context)
            }
        }

        /**
         * 阻断性初始化
         */
        @Throws(InterruptedException::class)
        fun init(config: AVChatConfig, avChats: Array<IAVChat>) {
            // Unlike config, this does not set ContextUtils.context or start LifecycleManager or
            // the sound player.
            DataManager.init(context = config.application)
            val observer: LifecycleObserver = ApplicationObserver()
            ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
            LogManager.onEvent(
                eventId = "videoService.beforeinit",
                desc = "sdk初始化前"
            )
            avchats = avChats
            avChatConfig = config
            avChats.forEach {
                // Safe to assert, because the field was assigned two lines above.
                it.init(avChatConfig!!)
                // The listener captures the channel, so name() tags each event with the channel it
                // came from.
                it.observerCallState(object : CallStateListener {
                    override fun onCallState(
                        extraData: String?,
                        state: CallStateEnum?,
                        error: CallError?
                    ) {
                        observerCallState(it.name(), extraData, state, error)
                    }
                })
                it.observerUserState(object : UserStatusListener {
                    override fun onUserState(state: UserStatusEnum?) {
                        // Keyed by name(), so two channels that return the same name overwrite
                        // each other's status.
                        userStates[it.name()] = state
                        userState()
                    }
                })
            }

            LogManager.onEvent(
                eventId = "videoService.baseData",
                desc = "初试化时开始"
            )
        }

        /**
         * 在子线程 或者 协程中初始化SDK
         */
        fun initSDK() {
            // The flag is set before any work, so later calls return early even if this run throws
            // partway.
            if (inited) {
                LogManager.onEvent(
                    eventId = "videoService.sdkInit",
                    desc = "SDK已完成初始化，忽略本次执行"
                )
                return
            } else {
                inited = true
            }

            LogManager.onEvent(
                eventId = "videoService.beforeinit.initSDK",
                desc = "真正初始化开始"
            )
            // Registers the same call-state and user-state listeners as init; if both run, each
            // channel holds two of each.
            avchats?.forEach {
                it.initSDK()
                it.observerCallState(object : CallStateListener {
                    override fun onCallState(
                        extraData: String?,
                        state: CallStateEnum?,
                        error: CallError?
                    ) {
                        observerCallState(it.name(), extraData, state, error)
                    }
                })
                it.observerUserState(object : UserStatusListener {
                    override fun onUserState(state: UserStatusEnum?) {
                        userStates[it.name()] = state
                        userState()
                    }
                })
            }

            LogManager.onEvent(
                eventId = "videoService.baseData.initSDK",
                desc = "真正初始化结束"
            )
        }

        /**
         * 当前是否正在通话中
         */
        fun isAVChatting(): Boolean {
            // Asks every channel without stopping early; the result is true if any one of them is
            // in a call.
            var isAVChatting = false
            avchats?.forEach {
                if (it.isAVChatting()) {
                    isAVChatting = true
                }
            }
            return isAVChatting
        }

        fun login(
            avChatLoginCallback: AVChatLoginCallback? = null,
            avChatName: String? = null
        ) {
            // Delegates entirely; the optional name is passed through so the repository can pick
            // one channel.
            AVChatRepository.login(avChatLoginCallback, avChatName)
        }

        /**
         * Returns at the first channel whose loginState() is exactly true; false and null both
         * move on, and with no channels the result is false.
         */
        suspend fun loginState(): Boolean {
            avchats?.forEach {
                if (it.loginState() == true) {
                    return true
                }
            }
            return false
        }

        //    清除信息
        fun logout() {
            // Delegates entirely to AVChatRepository.
            AVChatRepository.logout()
        }

        /**
         * Called from every channel's call-state listener with that channel's name as
         * avchatChannel.
         */
        fun observerCallState(
            avchatChannel: String?,
            extraData: String?,
            state: CallStateEnum?,
            error: CallError?
        ) {
            // Uses setValue, which LiveData allows only on the main thread, so channel callbacks
            // must arrive there.
            callStateML.value = CallState(avchatChannel, extraData, state, error)
        }

        /**
         * 拨打
         *
         * @param context
         * @param account 对方的云信用户ID
         * @param displayName 对方的云信昵称
         * @param extraData 扩展词（ CallingInfoExtra）
         * @param bizNo 业务单号码
         * @param systemType 来源的渠道(下单渠道 APP/HKL_WEB/HKL_ZFB)
         * @param scene 通话的类型 客户服务中心-患者 千里眼 HSP驾驶舱 HSP-患者 BSP驾驶舱
         */
        fun outgoingCall(
            context: Context,
            account: String,
            displayName: String,
            extraData: String,
            bizNo: String? = null,
            systemType: String? = "APP",
            scene: AVChatOutCallType? = AVChatOutCallType.DRUGSTORE_PATIENT_TO_DOCTOR
        ) {
            try {
                // A new UUID per attempt gives every call its own linkId for matching log events.
                val linkId = UUID.randomUUID().toString()
                // Fields are stamped only when the parsed object has data; malformed JSON throws
                // and ends up in the catch below.
                val avChatExtra =
                    GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java).also {
                        it.data?.linkId = linkId
                        it.data?.scene = scene?.value
                        it.data?.sourcePlatform = "android"
                    }
                // Stored on LogManager so that later events, starting with callReady, carry this
                // call's extra data and scene.
                LogManager.extraData = avChatExtra.toJson()
                LogManager.scene = scene?.value

                LogManager.onEvent(eventId = "videoService.callReady")

                // 0: 普通窗口
                AVChatKitLoadingActivity.launch(
                    context,
                    account,
                    displayName,
                    avChatExtra.toJson(),
                    bizNo,
                    0,
                    systemType,
                    scene?.value
                )
            } catch (e: Exception) {
                // Every failure is logged as callFailure and swallowed, so the caller gets no
                // exception and no activity is launched.
                LogManager.onEvent(
                    eventId = "videoService.callFailure",
                    desc = e.toString()
                )
            }
        }

        /**
         * 拨打(全屏)
         *
         * @param context
         * @param account 对方的云信用户ID
         * @param displayName 对方的云信昵称
         * @param extraData 扩展词（ CallingInfoExtra）
         * @param bizNo 业务单号码
         * @param systemType 来源的渠道(下单渠道 APP/HKL_WEB/HKL_ZFB)
         * @param scene 通话的类型 客户服务中心-患者 千里眼 HSP驾驶舱 HSP-患者 BSP驾驶舱
         */
        fun outgoingCallFullScreen(
            context: Context,
            account: String,
            displayName: String,
            extraData: String,
            bizNo: String? = null,
            systemType: String? = "APP",
            scene: AVChatOutCallType? = AVChatOutCallType.DRUGSTORE_PATIENT_TO_DOCTOR
        ) {
            // Identical to outgoingCall except that the loading activity receives window mode 1
            // instead of 0.
            try {
                val linkId = UUID.randomUUID().toString()
                val avChatExtra =
                    GsonUtils.INSTANCE.fromJson(extraData, CallingInfoExtra::class.java).also {
                        it.data?.linkId = linkId
                        it.data?.scene = scene?.value
                        it.data?.sourcePlatform = "android"
                    }
                // As in outgoingCall, this overwrites the extra data and scene that LogManager
                // holds from any earlier call.
                LogManager.extraData = avChatExtra.toJson()
                LogManager.scene = scene?.value
                LogManager.onEvent(eventId = "videoService.callReady")

                // 1: 全屏
                AVChatKitLoadingActivity.launch(
                    context,
                    account,
                    displayName,
                    avChatExtra.toJson(),
                    bizNo,
                    1,
                    systemType,
                    scene?.value
                )
            } catch (e: Exception) {
                LogManager.onEvent(
                    eventId = "videoService.callFailure",
                    desc = e.toString()
                )
            }
        }

}
