package com.zenmetix.prescription

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.app.Service
import android.content.Intent
import android.graphics.Rect
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.room.MultiInstanceInvalidationService
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import com.peldebex.mobile.upgrade.checkupdate.AppUpdateDialogFragment
import com.welvedex.zytracker.data.bean.ReportBaseBean
import com.zenmetix.prescription.config.AppConfig
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.ui.MainActivity
import com.zenmetix.prescription.utils.SingletonHolderSingleArg
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Plays Dart and Android's activity stack for the tests and the start command: MainActivity runs
 * under Robolectric, channel calls go in as Dart sends them, and an activity that an answer waits
 * for is started, and its result handed back, as Android would.
 */
class DartSide {
    companion object {
        /** The app's process ends: its process-wide state (consent, SDKs set up) goes with it, for the next test. */
        fun endProcess() {
            AppHelper::class.java.getDeclaredField("isInited").apply { isAccessible = true }.setBoolean(AppHelper, false)
            AppConfig.IS_PRIVACY_AGREED = false
            ReflectionHelpers.setStaticField(ReportBaseBean::class.java, "instance", null)
            WorkManagerImpl.setDelegate(null)
            ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
            ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
            ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
            SingletonHolderSingleArg::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(UserRepository, null)
        }
    }

    init {
        // Each test is a new process for the app's own state: privacy consent not yet given.
        endProcess()
        // The phone: a back camera and a front one.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        // Android runs the app's startup initializers before App.onCreate; under Robolectric the
        // startup provider defers them (its context has no application yet): WorkManager's runs
        // here, then App's upgrade set-up, which needs it, again.
        val app = RuntimeEnvironment.getApplication()
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        App::class.java.getDeclaredMethod("initAppUpgrade").apply { isAccessible = true }.invoke(app)
        // Installs from this app allowed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        // A validated network (WorkManager's CONNECTED constraint: the upgrade check).
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Android binds the app's own services: Room's invalidation service of the tracker's database.
        val intent = Intent(app, MultiInstanceInvalidationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component,
            Robolectric.buildService(MultiInstanceInvalidationService::class.java, intent).create().get().onBind(intent))
    }

    /** Each running activity's controller, so that Android's part can move it on. */
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()
    val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers[it.get()] = it }.get()
    /** The app's activities above MainActivity, with the intent each was started by. */
    val stack = ArrayList<Pair<Activity, Intent>>()
    val top: Activity get() = stack.lastOrNull()?.first ?: main
    /** The screens of other apps or of the system that the app started (the user came back from each). */
    val systemScreens = ArrayList<Intent>()

    class Reply : MethodChannel.Result {
        var state = "not answered"
        var value: Any? = null
        val answered get() = state != "not answered"

        override fun success(result: Any?) { state = "success"; value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            state = "error"; value = listOf(errorCode, errorMessage, errorDetails)
        }
        override fun notImplemented() { state = "not implemented" }
        override fun toString() = if (value == null) state else "$state: $value"
    }

    /** Sends one call and waits up to timeoutMs for its answer, starting what it starts. */
    fun call(method: String, arguments: Any? = null, channel: String = MainActivity.NATIVE_CHANNEL_NAME, timeoutMs: Long = 5000): Reply {
        val reply = Reply()
        if (!main.flutterEngine!!.dartExecutor.invokeFromDart(channel, method, arguments, reply)) {
            reply.state = "no handler on $channel"
            return reply
        }
        await(timeoutMs) { reply.answered }
        return reply
    }

    /** Runs the main looper until done() holds or the time is up; started activities come up on the way. */
    fun await(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            follow()
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return done()
            Thread.sleep(10)
        }
    }

    /** Starts the app's activity that the top one asked for; a finished one hands its result down. */
    private fun follow() {
        val started = shadowOf(top).nextStartedActivityForResult
        if (started != null) {
            val name = started.intent.component?.className
            if (name != null && started.intent.component?.packageName == BuildConfig.APPLICATION_ID) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(name) as Class<Activity>
                // The services its onCreate starts are running before its views bind them.
                val controller = Robolectric.buildActivity(type, started.intent).create()
                serve()
                val activity = controller.start().postCreate(null).resume().visible().get()
                controllers[activity] = controller
                stack.add(activity to started.intent)
                createSurfaces(activity.window.decorView)
            } else {
                // A screen of another app or of the system: the user comes back from it.
                systemScreens.add(started.intent)
                shadowOf(top).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
            }
        }
        serve()
        val (child, intent) = stack.lastOrNull() ?: return
        if (child.isFinishing) {
            stack.removeAt(stack.size - 1)
            // Android pauses the finished screen, resumes the one below with the result, then destroys the finished one.
            val finished = controllers.remove(child)?.pause()
            shadowOf(top).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
            controllers[top]?.pause()?.resume()
            finished?.stop()?.destroy()
        }
    }

    /** The app's started services, by class. */
    private val services = HashMap<String, ServiceController<out Service>>()

    /** Android runs the app's services: each start reaches its service (made first, its binder then bound); one that stopped itself ends. */
    private fun serve() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val component = intent.component?.takeIf { it.packageName == BuildConfig.APPLICATION_ID } ?: continue
            val service = services.getOrPut(component.className) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(component.className) as Class<Service>, intent).create().also {
                    shadowOf(app).setComponentNameAndServiceForBindService(component, it.get().onBind(intent))
                }
            }
            service.withIntent(intent).startCommand(0, 0)
        }
        services.values.removeIf { shadowOf(it.get()).isStoppedBySelf.also { stopped -> if (stopped) it.destroy() } }
    }

    /** Android makes the surface of each SurfaceView once it is shown. */
    private fun createSurfaces(view: View) {
        if (view is SurfaceView) shadowOf(view).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(view.holder) }
        if (view is ViewGroup) for (i in 0 until view.childCount) createSurfaces(view.getChildAt(i))
    }

    /** The user taps the view of that id name on the top screen (a dialog over it first); false when none shows it. */
    fun tap(idName: String): Boolean {
        val id = main.resources.getIdentifier(idName, "id", BuildConfig.APPLICATION_ID)
        val dialogs = (top as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .mapNotNull { (it as? DialogFragment)?.dialog?.window?.decorView }
        val view = (dialogs + top.window.decorView).firstNotNullOfOrNull { it.findViewById<View>(id) } ?: return false
        return view.performClick().also { await(0) { true } }
    }

    /** The device's part: the camera that the top activity opened detects a face. */
    fun seeFace() {
        val camera = (top as FragmentActivity).supportFragmentManager.fragments
            .flatMap { fragment -> fragment.javaClass.declaredFields.map { it.isAccessible = true; it.get(fragment) } }
            .filter { it != null && it.javaClass.name.startsWith(BuildConfig.APPLICATION_ID) }
            .flatMap { holder -> holder!!.javaClass.declaredFields.map { it.isAccessible = true; it.get(holder) } }
            .firstOrNull { it is Camera } as Camera? ?: return
        val listener = Camera::class.java.getDeclaredField("mFaceListener").apply { isAccessible = true }.get(camera)
        (listener as Camera.FaceDetectionListener?)?.onFaceDetection(arrayOf(Camera.Face().apply { rect = Rect(-200, -200, 200, 200); score = 100 }), camera)
    }

    /**
     * The user's part on the ID-card camera (the top activity): takes a photo with the camera, or, given
     * an image file, picks that picture from the album and confirms its crop; then confirms.
     */
    fun photographCard(image: String?) {
        val camera = top
        val screen = if (image == null) {
            camera.findViewById<View>(R.id.take_photo_button).performClick()
            R.id.confirm_result_container
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            camera.findViewById<View>(R.id.album_button).performClick()
            shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(File(image))))
            R.id.crop_container
        }
        val container = camera.findViewById<View>(screen)
        await(10000) { container.visibility == View.VISIBLE }
        Thread.sleep(600) // the screen takes no second tap within half a second
        container.findViewById<View>(R.id.confirm_button).performClick()
    }

    /**
     * What the upgrade check shows on the top activity: its toast, or its update dialog, which the user
     * reads and whose update button they tap; the system's download service then fetches the package
     * from its URL and tells the app. Returns what was seen.
     */
    fun upgrade(timeoutMs: Long = 15000): String {
        val toasts = ShadowToast.shownToastCount()
        val end = System.currentTimeMillis() + timeoutMs
        var dialog: AppUpdateDialogFragment? = null
        while (dialog == null && ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            dialog = (top as FragmentActivity).supportFragmentManager.findFragmentByTag("AppUpdateDialogFragment") as AppUpdateDialogFragment?
        }
        if (dialog == null) return "toast: " + ShadowToast.getTextOfLatestToast()
        val view = dialog.dialog!!.window!!.decorView
        val seen = listOf(R.id.mobile_upgrade_dialog_title, R.id.mobile_upgrade_dialog_version, R.id.mobile_upgrade_dialog_content,
            R.id.mobile_upgrade_dialog_ignore_version, R.id.mobile_upgrade_dialog_cancel, R.id.mobile_upgrade_dialog_sure)
            .map { view.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString().replace("\n", " / ") }
        view.findViewById<View>(R.id.mobile_upgrade_dialog_sure).performClick()
        await { true }
        val app = RuntimeEnvironment.getApplication()
        val queued = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(dialog.getDownloadReference()))
        val size = OkHttpClient().newCall(Request.Builder().url(queued.uri.toString()).build()).execute().use {
            File(queued.destination.path!!).apply { parentFile!!.mkdirs() }.apply { writeBytes(it.body!!.bytes()) }.length()
        }
        queued.status = DownloadManager.STATUS_SUCCESSFUL
        val toastsBefore = ShadowToast.shownToastCount()
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, dialog.getDownloadReference()))
        await(5000) { systemScreens.isNotEmpty() }
        return "update dialog: ${seen.joinToString(" | ")}; tapped update: downloaded ${queued.uri} ($size bytes);" +
            " then: ${systemScreens.lastOrNull()?.let { "${it.action} ${it.type} ${it.dataString}" }}" +
            if (ShadowToast.shownToastCount() > toastsBefore) "; toast: ${ShadowToast.getTextOfLatestToast()}" else "; no toast"
    }
}
