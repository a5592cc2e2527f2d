package com.zenmetix.prescription

import android.Manifest
import android.content.Context
import android.os.Build
import backend.BackendServer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.peldebex.mobile.ocr.ui.camera.CameraActivity
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.welvedex.zytracker.base.http.HttpConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

/**
 * The start command (README, "Start"): starts the backend stand-in, App and MainActivity under
 * Robolectric, points the app at the server (multi_env), then plays Dart: sends each call of
 * -Dcalls ("channel method [JSON arguments]", calls separated by ";;"; a JSON string literal is
 * sent as a String, as Dart's jsonEncode gives it), and prints each reply, what native code sent
 * to Dart, what the server received, and the activity then on top. The user allows the camera, and the camera of a screen
 * still waiting sees a face. Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val backend = BackendServer.start()
        // The device's maker (-Dbrand), and what the app's previous version left in its preferences (-DoldPrefs, JSON).
        System.getProperty("brand")?.let { ReflectionHelpers.setStaticField(Build::class.java, "BRAND", it) }
        val old = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE).edit()
        JSONObject(System.getProperty("oldPrefs", "{}")).let { prefs ->
            prefs.keys().forEach { key -> prefs.get(key).let { if (it is Boolean) old.putBoolean(key, it) else old.putString(key, it.toString()) } }
        }
        old.commit()
        val dart = DartSide()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // the upgrade library's own host setting, and the installed version (-DversionName) the check sends
        ZYUpgradeManager.MODULE_HOST = backend.url()
        System.getProperty("versionName")?.let { version ->
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
        }
        val calls = listOf("com.zenmetix.prescription/native multi_env " + Gson().toJson(backend.url())) +
            System.getProperty("calls", "").split(";;").map { it.trim() }.filter { it.isNotEmpty() }
        val toDart = dart.main.flutterEngine!!.dartExecutor.toDart
        for (line in calls) {
            val parts = line.split(Regex("\\s+"), 3)
            val arguments by lazy { parts.getOrNull(2)?.let { dartValue(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(it, Any::class.java)) } }
            println("> $line")
            if (parts[0] in listOf("allow", "remote", "tap", "server", "wait")) {
                println("  " + when (parts[0]) {
                    "allow" -> allow(line.split(Regex("\\s+")).drop(1))
                    "remote" -> remote(parts[1], arguments as List<*>?)
                    "server" -> line.split(Regex("\\s+"), 4).let { server(backend, it[1], it[2], it[3]) }
                    "tap" -> "tapped: " + dart.tap(parts[1])
                    else -> "waited"
                })
                dart.await(2000) { false }
                printReceived(backend)
                println("  on top: ${dart.top.javaClass.name}")
                continue
            }
            val sent = toDart.size
            val reply = dart.call(parts[1], arguments, parts[0])
            if (!reply.answered && dart.top is CameraActivity) {
                val image = System.getProperty("image")
                println("  on top: ${dart.top.javaClass.name}; the user " +
                    (if (image == null) "takes a photo with the camera" else "picks $image from the album, crops") + " and confirms")
                dart.photographCard(image)
                dart.await(10000) { reply.answered }
            } else if (!reply.answered && dart.top !== dart.main) {
                println("  on top: ${dart.top.javaClass.name}; its camera sees a face")
                dart.seeFace()
                dart.await(10000) { reply.answered }
            }
            println("  reply: $reply")
            if (parts[1] == "checkAppUpgrade") println("  then: ${dart.upgrade()}")
            dart.await(300) { false } // what the call sent on its way reaches the server
            toDart.drop(sent).forEach { println("  to Dart: ${it.channel} ${it.call.method} ${it.call.arguments}") }
            printReceived(backend)
            println("  on top: ${dart.top.javaClass.name}")
            // The tracker's host setting: each ZYTracker.init sets it to the baseUrl the app passes (none).
            HttpConfig.setTargetUrl(backend.url().removeSuffix("/"))
        }
        // What the server gets a moment after the last call (uploads run in the background).
        dart.await(5000) { false }
        printReceived(backend)
        backend.shutdown()
    }

    /** As Dart's codec hands a value to Android: whole numbers as Integer (Long past 32 bits), maps as HashMap, lists as ArrayList. */
    private fun dartValue(value: Any?): Any? = when (value) {
        is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
        is Map<*, *> -> HashMap(value.mapValues { dartValue(it.value) })
        is List<*> -> ArrayList(value.map { dartValue(it) })
        else -> value
    }

    private fun printReceived(backend: BackendServer) {
        for (request in backend.received) {
            println("  server got: ${request.method} ${request.requestUrl?.encodedPath} Token=${request.getHeader("Token")}" +
                " ${request.body.clone().readUtf8().take(240).replace(Regex("[^\\p{Print}]"), ".")}")
        }
        backend.received.clear()
    }

    /** Another user's app posts to the server (`server <Token> <path> <JSON body>`); prints the answer. */
    private fun server(backend: BackendServer, token: String, path: String, body: String): String {
        val request = Request.Builder().url(backend.url().trimEnd('/') + path).header("Token", token)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { "server answered: ${it.code} ${it.body?.string()}" }
    }

    /** The user allows permissions (`allow android.permission.RECORD_AUDIO ...`; `overlay`: drawing over other apps). */
    private fun allow(permissions: List<String>): String {
        if ("overlay" in permissions) ShadowSettings.setCanDrawOverlays(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*(permissions - "overlay").toTypedArray())
        return "allowed: $permissions"
    }

    /**
     * The other side of a call, played by a stand-in's peer method (`remote Class[.getter()].method [JSON arguments]`,
     * e.g. `remote com.tencent.trtc.TRTCCloud.peerEnterRoom ["trtc_10002"]`); prints what it returns.
     */
    private fun remote(target: String, arguments: List<*>?): String {
        val names = target.split(".")
        val simple = names.indexOfFirst { it[0].isUpperCase() }
        var type: Class<*> = Class.forName(names.take(simple + 1).joinToString("."))
        var receiver: Any? = null
        for (name in names.drop(simple + 1)) {
            val args = if (name.endsWith("()")) emptyList() else arguments.orEmpty()
            val method = type.methods.first { it.name == name.removeSuffix("()") && it.parameterCount == args.size }
            receiver = method.invoke(receiver, *method.parameterTypes.zip(args).map { (p, a) ->
                when {
                    p == Int::class.java -> (a as Number).toInt(); p == Long::class.java -> (a as Number).toLong()
                    p.isEnum -> p.enumConstants.first { (it as Enum<*>).name == a }
                    else -> a
                }
            }.toTypedArray())
            type = method.returnType
        }
        return "remote: $receiver"
    }
}
