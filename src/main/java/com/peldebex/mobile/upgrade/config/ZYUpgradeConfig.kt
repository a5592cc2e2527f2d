/*
 * Holds the upgrade settings: credentials, user identity, request headers, pluggable location,
 * HTTP and toast engines, and display flags. They are filled in through a Kotlin DSL. build runs a
 * lambda against a fresh Builder whose fields start at their defaults, then copies every field
 * into the config through the private secondary constructor. Both constructors are private, so
 * build and Builder.build are the only ways to create an instance, though every property stays var
 * and can change afterwards.
 */
package com.peldebex.mobile.upgrade.config

import com.peldebex.mobile.upgrade.utils.LocationEngine
import com.peldebex.mobile.upgrade.utils.ToastEngine
import com.peldebex.mobile.upgrade.utils.ZYHttpEngine

/**
 * <p>
 * 更新配置对象，
 * </p>
 */
class ZYUpgradeConfig private constructor(var appSecret: String? = null,
                           var channel: String? = null,
                           var tag: String? = null,
                           var userId: String? = null,
                           var phone: String? = null,
                           var headers: Map<String, String>? = null,
                           var locationEngine: LocationEngine? = null,
                           var zyHttpEngine: ZYHttpEngine? = null,
                           var toastEngine: ToastEngine? = null,

                           // apk 类型：{true：flutter项目}，{false:原生项目}，默认false
                           var flutter: Boolean,

                           // 启动自动更新检测: {true:是}，{false:否}，默认false
                           var autoCheck: Boolean,

                           // 是否间隔天数提示
                           var dayPrompt: Boolean,

                           // 是否输出详细日志供问题排查
                           var debugState: Boolean, //是否输出调试日志

                           // 环境(默认 ENV.PROD)
                           var env: ENV,

                           // 加载状态提示时间（单位秒）
                           var delay: Int,

                           // 更新弹窗样式(默认 false)
                           var useDialog: Boolean,

                           // 更新弹窗宽度占屏幕比例(分母/20)
                           var weight: Int,

                           // 更新弹窗宽度margin值
                           var widthMargin: Int) {

    /**
     * Arguments are passed by position, so their order must match the primary constructor; several
     * neighbours share a type, and a swapped pair would still compile.
     */
    private constructor(builder: Builder) : this(builder.appSecret, builder.channel,
            builder.tag, builder.userId, builder.phone, builder.headers, builder.locationEngine, builder.zyHttpEngine,
            builder.toastEngine, builder.flutter, builder.autoCheck, builder.dayPrompt, builder.debugState, builder.env, builder.delay, builder.useDialog, builder.weight, builder.widthMargin)

    companion object {
        // @JvmStatic lets Java call ZYUpgradeConfig.build directly instead of through Companion.
        @JvmStatic
        fun build(init: Builder.() -> Builder) = Builder(init).build()
    }
    /**
     * The no-arg constructor is private, so every Builder is created by running a configuration
     * lambda.
     */
    class Builder private constructor() {

        constructor(init: Builder.() -> Builder) : this() {
            // The Builder the lambda returns is discarded; its setter calls have already changed
            // this instance.
            init()
        }

        var appSecret: String? = null

        var channel: String? = null
        var tag: String? = null
        var userId: String? = null
        var phone: String? = null
        var headers: Map<String, String>? = null
        var locationEngine: LocationEngine? = null
        var zyHttpEngine: ZYHttpEngine? = null
        var toastEngine: ToastEngine? = null
        var flutter: Boolean = false
        var autoCheck: Boolean = false
        /**
         * Unlike the other flags, dayPrompt starts as true.
         */
        var dayPrompt: Boolean = true
        var debugState: Boolean = false
        var env: ENV = ENV.PROD
        var delay: Int = 5
        var useDialog: Boolean = false
        /**
         * weight and widthMargin start at -1 unless the caller sets them.
         */
        var weight: Int = -1
        var widthMargin: Int = -1

        /**
         * Each setter runs its lambda with the Builder as receiver, so it can read fields already
         * set (channel { appSecret } copies the secret); apply returns the Builder so the calls
         * can be chained.
         */
        fun appSecret(init: Builder.() -> String?) = apply {
            appSecret = init()
        }

        fun channel(init: Builder.() -> String?) = apply {
            channel = init()
        }
        fun tag(init: Builder.() -> String?) = apply {
            tag = init()
        }
        fun userId(init: Builder.() -> String?) = apply {
            userId = init()
        }
        fun phone(init: Builder.() -> String?) = apply {
            phone = init()
        }
        fun headers(init: Builder.() -> Map<String, String>?) = apply {
            headers = init()
        }
        fun locationEngine(init: Builder.() -> LocationEngine?) = apply {
            locationEngine = init()
        }
        fun zyHttpEngine(init: Builder.() -> ZYHttpEngine?) = apply {
            zyHttpEngine = init()
        }
        fun toastEngine(init: Builder.() -> ToastEngine?) = apply {
            toastEngine = init()
        }
        fun flutter(init: Builder.() -> Boolean) = apply {
            flutter = init()
        }

        fun autoCheck(init: Builder.() -> Boolean) = apply {
            autoCheck = init()
        }
        fun dayPrompt(init: Builder.() -> Boolean) = apply {
            dayPrompt = init()
        }
        fun debugState(init: Builder.() -> Boolean) = apply {
            debugState = init()
        }
        fun env(init: Builder.() -> ENV) = apply {
            env = init()
        }

        fun delay(init: Builder.() -> Int) = apply {
            delay = init()
        }

        fun useDialog(init: Builder.() -> Boolean) = apply {
            useDialog = init()
        }
        fun weight(init: Builder.() -> Int) = apply {
            weight = init()
        }
        fun widthMargin(init: Builder.() -> Int) = apply {
            widthMargin = init()
        }

        /**
         * Takes a snapshot of the current fields; the headers map and the engines are shared by
         * reference, not copied.
         */
        fun build() = ZYUpgradeConfig(this)
    }
}
