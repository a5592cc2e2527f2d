/*
 * Holds the call kit's global settings in an immutable config object that is created only through
 * a Kotlin DSL builder. The companion build passes a lambda to the Builder, which runs it once
 * against a fresh Builder. Each setter there takes a lambda that receives the Builder and returns
 * one value. Builder.build then hands the Builder to a private constructor that copies every field
 * across.
 */
package com.welletix.avchatkit

import android.app.Activity
import android.app.Application
import com.welletix.avchatkit.constant.AVChatCallType
import com.welletix.avchatkit.log.AVChatLogSaveInterface
import com.welletix.avchatkit.utils.AVChatBackLite
import com.welletix.avchatkit.utils.AVChatDataExtraParse
import com.peldebex.avchat.manager.interfaces.AVChatLogout
import com.peldebex.avchat.manager.interfaces.ImageEngine

class AVChatConfig private constructor(
        val application: Application?,
        val notificationIconRes: Int? = 0,
        val avChatLogout: AVChatLogout?,
        val logSaveInterface: AVChatLogSaveInterface?,
        val avChatDataExtraParse: AVChatDataExtraParse?,
        val imageEngine: ImageEngine?,
        val avChatBackLite: AVChatBackLite?,
        val floatWindowFilter: MutableSet<Class<out Activity>>,
        val videoType: AVChatCallType,
        val debugState: Boolean = false

) {

    companion object {
        /**
         * init must be noinline because it is passed on as a value to the Builder constructor; a
         * chain like application { app }.videoType { t } ends with a Builder, which satisfies
         * init's return type.
         */
        inline fun build(noinline init: AVChatConfig.Builder.() -> AVChatConfig.Builder): AVChatConfig =
                AVChatConfig.Builder(init).build()
    }

    class Builder private constructor() {
        var application: Application? = null
        var notificationIconRes: Int? = 0
        var avChatLogout: AVChatLogout? = null
        var logSaveInterface: AVChatLogSaveInterface? = null
        var imageEngine: ImageEngine? = null
        var avChatDataExtraParse: AVChatDataExtraParse? = null
        var avChatBackLite: AVChatBackLite? = null
        var floatWindowFilter: MutableSet<Class<out Activity>> = mutableSetOf()
        /**
         * If videoType is never called, VIDEO_INQUIRY is the value passed to the config.
         */
        var videoType: AVChatCallType = AVChatCallType.VIDEO_INQUIRY
        var debugState: Boolean = false


        /**
         * The Builder that init returns is ignored, so only setters applied to this instance take
         * effect.
         */
        constructor(init: Builder.() -> Builder) : this() {
            init(this)
        }

        /**
         * Each call creates a new config, but every config built from one Builder shares that
         * Builder's floatWindowFilter set.
         */
        fun build() = AVChatConfig(this)

        /**
         * Each setter's lambda gets the Builder, so a value can depend on fields that were set
         * earlier in the chain.
         */
        fun application(init: (Builder) -> Application?) = apply { this.application = init(this) }

        fun notificationIconRes(init: (Builder) -> Int?) = apply { this.notificationIconRes = init(this) }

        fun avChatLogout(init: (Builder) -> AVChatLogout?) = apply { this.avChatLogout = init(this) }

        fun logSaveInterface(init: (Builder) -> AVChatLogSaveInterface?) = apply { this.logSaveInterface = init(this) }

        fun avChatDataExtraParse(init: (Builder) -> AVChatDataExtraParse?) = apply { this.avChatDataExtraParse = init(this) }

        fun imageEngine(init: (Builder) -> ImageEngine?) = apply { this.imageEngine = init(this) }

        fun avChatBackLite(init: (Builder) -> AVChatBackLite?) = apply { this.avChatBackLite = init(this) }

        // Adds to the current filter set instead of replacing it
        fun floatWindowFilter(init: (Builder) -> MutableSet<Class<out Activity>>) = apply { this.floatWindowFilter.addAll(init(this)) }

        fun videoType(init: (Builder) -> AVChatCallType) = apply { this.videoType = init(this) }

        fun debugState(init: (Builder) -> Boolean) = apply { this.debugState = init(this) }


    }

    /**
     * floatWindowFilter is passed as the same set instance, so later additions through the Builder
     * show up in configs that were already built.
     */
    private constructor(builder: Builder) : this(
            application = builder.application,
            notificationIconRes = builder.notificationIconRes,
            avChatLogout = builder.avChatLogout,
            logSaveInterface = builder.logSaveInterface,
            avChatDataExtraParse = builder.avChatDataExtraParse,
            imageEngine = builder.imageEngine,
            avChatBackLite = builder.avChatBackLite,
            floatWindowFilter = builder.floatWindowFilter,
            videoType = builder.videoType,
            debugState = builder.debugState
    )

}
