/*
 * Immutable configuration for the audio/video module, filled in through a Kotlin builder DSL.
 * AVChatConfig.build runs the block on a new Builder, and construction then copies each builder
 * field into a read-only property. Each setter takes a lambda with the Builder as receiver and
 * returns the builder, so calls can be chained inside the block. application is lateinit, so
 * building without setting it throws. floatWindowFilter is the builder's own set object, not a
 * copy.
 */
package com.peldebex.avchat.manager

import android.app.Activity
import android.app.Application
import com.peldebex.avchat.manager.constant.AVChatCallType
import com.peldebex.avchat.manager.interfaces.AVChatBackLite
import com.peldebex.avchat.manager.interfaces.AVChatDataExtraParse
import com.peldebex.avchat.manager.interfaces.AVChatHttpEngine
import com.peldebex.avchat.manager.interfaces.AVChatLogSaveInterface
import com.peldebex.avchat.manager.interfaces.AVChatLogout
import com.peldebex.avchat.manager.interfaces.ImageEngine

/**
 * 音视频初始化配置类
 */
class AVChatConfig private constructor(builder: Builder) {
    /**
     * 业务应用ID
     */
    val appId = builder.appId

    /**
     * 业务应用BizId
     */
    val bizId = builder.bizId

    /**
     * Application
     */
    val application = builder.application

    /**
     * Debug flag copied from the builder; it is false unless debugState is called.
     */
    val debugState = builder.debugState

    /**
     * 接入接口
     */
    val httpEngine = builder.httpEngine

    /**
     * 图片加载引擎
     */
    val imageEngine = builder.imageEngine

    /**
     * 业务退出
     */
    val avChatLogout = builder.avChatLogout

    /**
     * 日志保存
     */
    val logSaveInterface = builder.logSaveInterface

    /**
     * 音视频呼叫DataExtra
     */
    val avChatDataExtraParse = builder.avChatDataExtraParse

    /**
     * 音视频外部回调
     */
    val avChatBackLite = builder.avChatBackLite

    /**
     * 自定义通知栏图标
     */
    val notificationIconRes = builder.notificationIconRes

    /**
     * 悬浮窗过滤黑名单
     */
    val floatWindowFilter = builder.floatWindowFilter

    /**
     * 业务视频方类型
     */
    val videoType = builder.videoType

    companion object {

        /**
         * The block must end by returning a Builder, for example its last chained setter, but the
         * Builder constructor ignores that value and builds from the receiver.
         */
        fun build(block: Builder.() -> Builder): AVChatConfig {
            return Builder(block).build()
        }
    }

    /**
     * The no-argument constructor is private, so outside code can only create a builder through
     * the block constructor, which runs the block.
     */
    class Builder private constructor() {
        /**
         * 业务应用ID
         */
        var appId: String? = null

        /**
         * 业务线ID
         */
        var bizId: String? = null

        /**
         * Application
         */
        lateinit var application: Application

        /**
         * 是否调试
         */
        var debugState: Boolean = false

        /**
         * 接入接口
         */
        var httpEngine: AVChatHttpEngine? = null

        /**
         * 图片加载引擎
         */
        var imageEngine: ImageEngine? = null

        /**
         * 业务退出
         */
        var avChatLogout: AVChatLogout? = null

        /**
         * 日志保存
         */
        var logSaveInterface: AVChatLogSaveInterface? = null

        /**
         * 音视频呼叫DataExtra
         */
        var avChatDataExtraParse: AVChatDataExtraParse? = null

        /**
         * 音视频外部回调
         */
        var avChatBackLite: AVChatBackLite? = null

        /**
         * 自定义通知栏图标
         */
        var notificationIconRes: Int? = 0

        /**
         * 悬浮窗过滤黑名单
         */
        var floatWindowFilter: MutableSet<Class<out Activity>> = mutableSetOf()

        /**
         * 业务视频方类型
         */
        var videoType: AVChatCallType = AVChatCallType.VIDEO_INQUIRY

        /**
         * block() runs against this builder, and its return value is discarded.
         */
        constructor(block: Builder.() -> Builder) : this() {
            block()
        }

        /**
         * The lambda runs with the builder as receiver, so it can read values set earlier in the
         * chain.
         */
        fun appId(action: Builder.() -> String) = apply { this.appId = action() }
        fun bizId(action: Builder.() -> String) = apply { this.bizId = action() }
        /**
         * Skipping this call makes AVChatConfig's constructor throw
         * UninitializedPropertyAccessException when it reads builder.application.
         */
        fun application(action: Builder.() -> Application) = apply { this.application = action() }
        fun debugState(action: Builder.() -> Boolean) = apply { this.debugState = action() }
        fun httpEngine(action: Builder.() -> AVChatHttpEngine?) = apply {
            this.httpEngine = action()
        }

        fun imageEngine(action: Builder.() -> ImageEngine?) = apply { this.imageEngine = action() }
        fun avChatLogout(action: Builder.() -> AVChatLogout?) = apply { this.avChatLogout = action() }
        fun logSaveInterface(action: Builder.() -> AVChatLogSaveInterface?) = apply {
            this.logSaveInterface = action()
        }
        fun avChatDataExtraParse(action: Builder.() -> AVChatDataExtraParse?) = apply {
            this.avChatDataExtraParse = action()
        }

        fun avChatBackLite(action: Builder.() -> AVChatBackLite?) = apply { this.avChatBackLite = action() }
        /**
         * The default is 0, and the lambda may also set null.
         */
        fun notificationIconRes(action: Builder.() -> Int?) = apply { this.notificationIconRes = action() }
        /**
         * Adds to the existing set instead of replacing it, so repeated calls accumulate and
         * duplicates collapse; a null result leaves the set unchanged.
         */
        fun floatWindowFilter(action: Builder.() -> MutableSet<Class<out Activity>>?) = apply {
            action()?.let { this.floatWindowFilter.addAll(it) }
        }

        fun videoType(action: Builder.() -> AVChatCallType) = apply { this.videoType = action() }

        /**
         * Every field except floatWindowFilter is read at this moment; the set is the same object,
         * so later additions through the builder show in the config.
         */
        fun build(): AVChatConfig = AVChatConfig(this)
    }
}
