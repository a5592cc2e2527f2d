/*
 * Holds the single process-wide OssChannel and forwards upload requests to it as a map of path,
 * token, app name and scene. With no channel set, or after destroy, uploadFile does nothing, and
 * the callback is never called.
 */
package com.welvedex.oss_flutter

class OssManager {
    private var channel: OssChannel? = null
    fun destroy() {
        channel?.destroy()
        channel = null
    }

    fun setChannel(channel: OssChannel) {
        this.channel = channel
    }

    fun uploadFile(
        path: String,
        token: String,
        appName: String,
        scene: String,
        result: UploadResult
    ) {
        channel?.uploadFile(
            mutableMapOf(
                "filePath" to path,
                "token" to token,
                "appName" to appName,
                "scene" to scene
            ), result
        )
    }

    object SingletonHolder {
        val holder = OssManager()
    }

    companion object {
        val instance: OssManager = SingletonHolder.holder
    }
}
