/*
 * Creates an OssChannel on the engine's messenger when the plugin attaches and hands it to the
 * shared OssManager, which destroys it on detach.
 */
package com.welvedex.oss_flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin

class OssFlutterPlugin : FlutterPlugin {

    private lateinit var ossChannel: OssChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val binaryMessenger = flutterPluginBinding.binaryMessenger
        ossChannel = OssChannel(binaryMessenger)
        // setChannel only assigns, so a channel from an earlier attach is replaced without being
        // destroyed.
        OssManager.instance.setChannel(ossChannel)
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        OssManager.instance.destroy()
    }

}
