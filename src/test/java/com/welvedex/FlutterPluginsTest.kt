/*
 * Registers three plugins on one Flutter engine and plays Dart against them. Each call goes in
 * through the engine's Dart executor, and its answer comes back through a MethodChannel.Result.
 * Calls the plugins send toward Dart are read from the executor's toDart record. The capsule_ui
 * and try_catch tests check each method's answer. The oss_flutter test follows an upload from the
 * native call out to Dart, then Dart's replies back to the upload's callbacks.
 */
package com.welvedex

import android.app.Application
import android.os.Looper
import com.welvedex.capsule_ui.CapsuleUiPlugin
import com.welvedex.oss_flutter.OssFlutterPlugin
import com.welvedex.oss_flutter.OssManager
import com.welvedex.oss_flutter.UploadResult
import com.welvedex.oss_flutter.model.Result
import com.welvedex.try_catch.TryCatchPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Dart's calls on the oss_flutter, capsule_ui and try_catch channels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlutterPluginsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * All three plugins attach to this one engine, so every channel call in the tests reaches them
     * through its executor.
     */
    private val engine = FlutterEngine(app).also {
        it.plugins.add(OssFlutterPlugin())
        it.plugins.add(CapsuleUiPlugin())
        it.plugins.add(TryCatchPlugin())
    }

    private fun dart(channel: String, method: String, args: Any? = null): Any? {
        // Starts as a marker string, so a call that got no answer at all differs from a success
        // with null.
        var answer: Any? = "no answer"
        engine.dartExecutor.invokeFromDart(channel, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            // Errors and missing handlers become strings, so one assertEquals can compare any
            // outcome.
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
            override fun notImplemented() { answer = "not implemented" }
        })
        println("$channel $method $args -> $answer")
        return answer
    }

    @Test fun capsuleUiOnBothChannels() {
        // The plugin is reached on both channel names with the same expectations on each.
        for (channel in listOf("capsule_ui", "capsule_ui/loadImage")) {
            assertEquals("Android 15", dart(channel, "getPlatformVersion"))
            assertEquals("Android 15", dart(channel, "loadImage"))
            assertEquals("not implemented", dart(channel, "other"))
        }
    }

    @Test fun tryCatchAnswersEachCall() {
        // Each known method succeeds with null; the arguments are a path string, an error text and
        // a map.
        assertEquals(null, dart("try_catch", "initTryCatch", "/data/backup"))
        assertEquals(null, dart("try_catch", "captureFlutterError", "StateError: bad state"))
        assertEquals(null, dart("try_catch", "nativeLogImplementation", hashMapOf("level" to "error", "msg" to "m")))
        assertEquals("not implemented", dart("try_catch", "other"))
    }

    @Test fun ossUploadIsRelayedToDartAndBack() {
        val seen = mutableListOf<String>()
        val result = object : UploadResult {
            override fun onProgress(current: Double, total: Double) { seen += "progress $current/$total" }
            override fun onSuccess(code: Int, result: Result) { seen += "success $code ${result.url}" }
            override fun onFail(code: Int, errorMsg: String) { seen += "fail $code $errorMsg" }
        }
        // Two uploads share one collector, so the replies below must be routed by uuid to the
        // right upload.
        OssManager.instance.uploadFile("/sdcard/a.jpg", "tok", "prescription", "avatar", result)
        OssManager.instance.uploadFile("/sdcard/b.jpg", "tok", "prescription", "avatar", result)
        shadowOf(Looper.getMainLooper()).idle()
        // Only the calls on oss_flutter are upload requests; their order follows the two
        // uploadFile calls.
        val sent = engine.dartExecutor.toDart.filter { it.channel == "oss_flutter" }.map { it.call }
        assertEquals(listOf("uploadFileByPath", "uploadFileByPath"), sent.map { it.method })
        assertEquals("/sdcard/a.jpg", sent[0].argument<String>("filePath"))
        // Each request carries its own uuid: a and b are the keys Dart's replies must quote.
        val (a, b) = sent.map { it.argument<String>("uuid")!! }
        assertEquals(null, dart("oss_flutter", "progress", mapOf("uuid" to a, "current" to 5, "total" to 10)))
        dart("oss_flutter", "uploadSuccess", mapOf("uuid" to a, "code" to 200, "url" to "https://oss/a.jpg"))
        // A second success for the same uuid must not reach the callback: the expected list holds
        // a single success.
        dart("oss_flutter", "uploadSuccess", mapOf("uuid" to a, "code" to 200, "url" to "https://oss/again.jpg"))
        dart("oss_flutter", "uploadFail", mapOf("uuid" to b, "code" to 403, "errorMsg" to "denied"))
        // A uuid that belongs to no upload must reach no callback.
        dart("oss_flutter", "progress", mapOf("uuid" to "unknown", "current" to 1, "total" to 2))
        // The ints 5 and 10 arrive as the doubles 5.0 and 10.0.
        assertEquals(listOf("progress 5.0/10.0", "success 200 https://oss/a.jpg", "fail 403 denied"), seen)
    }
}
