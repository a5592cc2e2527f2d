/*
 * Exercises the in-app upgrade flow against a BackendServer with Robolectric. setUp installs a
 * fresh WorkManager and initialises ZYUpgradeManager with a manual-check config. It then redirects
 * MODULE_HOST to the server and fakes a validated network and permission to install packages. Each
 * test sets the installed versionName, calls checkUpgrade, and waits on the main looper for a
 * toast or the dialog, which is found by tag. The download test plays the system DownloadManager
 * itself in completeDownload: it fetches the file, marks it successful and broadcasts completion,
 * so the app fires its install intent. tearDown cancels all work so no job outlives its test.
 */
package com.peldebex.mobile.upgrade

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import backend.BackendServer
import com.peldebex.mobile.upgrade.checkupdate.AppUpdateDialogFragment
import com.peldebex.mobile.upgrade.config.ENV
import com.peldebex.mobile.upgrade.config.ZYUpgradeConfig
import com.welvedex.http.ZyHttp
import com.zenmetix.prescription.R
import com.zenmetix.prescription.appupgrade.AppZYHttpEngine
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The upgrade job as App.initAppUpgrade sets it up and MainActivity's checkAppUpgrade starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpgradeJobTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start()
        // A fresh WorkManager for this test's application (Robolectric keeps the last test's one).
        val config = Configuration.Builder().build()
        // Replaces the process-wide WorkManager instance, so work queued by this test runs against
        // this test's application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        ZyHttp.init(app)
        // autoCheck is false, so a check runs only when a test calls checkUpgrade. dayPrompt is
        // true, which the once-per-day test relies on until it turns the setting off.
        ZYUpgradeManager.init(app, ZYUpgradeConfig.build {
            appSecret { "YOUR_PROD_APP_SECRET" }
            channel { "002" }
            tag { "0" }
            env { ENV.PROD }
            debugState { true }
            dayPrompt { true }
            headers { ZyHttp.CONFIG().globalHeaders }
            zyHttpEngine { AppZYHttpEngine() }
            userId { "" }
            phone { "" }
            widthMargin { 100 }
            autoCheck { false }
            useDialog { true }
            delay { 1 }
        })
        // the upgrade library's own host setting, pointed at the stand-in server
        ZYUpgradeManager.MODULE_HOST = backend.url()
        // the device: a validated network (WorkManager's CONNECTED constraint), installs from this app allowed
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network the INTERNET and VALIDATED capabilities. Without them, work
        // with a CONNECTED constraint would never run.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, capabilities)
        // Installs from this app are allowed, so a finished download leads straight to the install
        // intent instead of the settings screen.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    @After
    fun tearDown() {
        // no check of this test may go on into the next one
        WorkManager.getInstance(app).cancelAllWork().result.get()
        backend.shutdown()
    }

    private fun installedVersion(version: String) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * Returns null while no update dialog is shown under that tag. The tests use this both to wait
     * for the dialog and to assert that none appears.
     */
    private fun updateDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("AppUpdateDialogFragment") as DialogFragment?

    private fun view(dialog: DialogFragment, id: Int) = dialog.dialog!!.findViewById<View>(id)!!

    private fun text(dialog: DialogFragment, id: Int) = view(dialog, id) as TextView

    @Test
    fun newerVersionShowsTheDialogDownloadsTheApkAndAsksToInstall() {
        installedVersion("3.4.5")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Passes true here, and with no newer version the result is a "latest version" toast,
        // while the background checks in the other tests pass false.
        ZYUpgradeManager.checkUpgrade(true)
        waitFor("the update dialog") { updateDialog(activity) != null }
        val dialog = updateDialog(activity)!!
        assertEquals("（V3.5.0）", text(dialog, R.id.mobile_upgrade_dialog_version).text)
        assertEquals("1. 新增身份证识别\n2. 视频问诊体验优化", text(dialog, R.id.mobile_upgrade_dialog_content).text.toString())
        val check = backend.received("/api/ferris/0.1/check").single().requestUrl!!
        assertEquals("3.4.5", check.queryParameter("appVersion"))
        assertEquals("002", check.queryParameter("channel"))

        // Tapping the confirm button starts the download and shows the progress layout. Idling the
        // looper lets the view change apply before visibility is checked.
        view(dialog, R.id.mobile_upgrade_dialog_sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, view(dialog, R.id.download_progress_layout).visibility)
        // Uses the download id the fragment queued, so completeDownload finishes the same request
        // the fragment is waiting on.
        completeDownload((dialog as AppUpdateDialogFragment).getDownloadReference())
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed to the installer through the app's FileProvider under
        // upgrade_download, not as a file URI.
        assertEquals("content://com.zenmetix.prescription.upgrade.fileprovider/upgrade_download/prescription-3.5.0.apk",
            install.dataString)
        assertNull("no other receiver answers the download", ShadowToast.getTextOfLatestToast())
        assertEquals("placeholder package of version 3.5.0",
            File(app.getExternalFilesDir("Download"), "prescription-3.5.0.apk").readText())
    }

    /** Plays the system's download service: fetches the queued request from its URL into its file. */
    private fun completeDownload(id: Long) {
        // Looks up, by id, the request the app queued with the shadowed DownloadManager, to get
        // its source URI and destination.
        val queued = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id))
        OkHttpClient().newCall(Request.Builder().url(queued.uri.toString()).build()).execute().use {
            File(queued.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(it.body!!.bytes())
        }
        // The status is set to successful before the broadcast, so a receiver that queries the
        // download sees it as finished.
        queued.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Delivers the completion broadcast and anything its receiver posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun noNewerVersionToastsThatTheAppIsTheLatest() {
        installedVersion("3.5.0")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ZYUpgradeManager.checkUpgrade(true)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(updateDialog(activity))
    }

    @Test
    fun aSkippedForceReleaseMakesTheUpdateForcedWithNoCancel() {
        installedVersion("3.4.1")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A background check (false), and with 3.4.1 installed the answer makes the update forced.
        ZYUpgradeManager.checkUpgrade(false)
        waitFor("the update dialog") { updateDialog(activity) != null }
        val dialog = updateDialog(activity)!!
        assertEquals("（V3.5.0）", text(dialog, R.id.mobile_upgrade_dialog_version).text)
        // A forced update hides both ways out: cancel and "ignore this version".
        assertEquals(View.GONE, view(dialog, R.id.mobile_upgrade_dialog_cancel).visibility)
        assertEquals(View.GONE, view(dialog, R.id.mobile_upgrade_dialog_ignore_version).visibility)
    }

    @Test
    fun aBackgroundCheckPromptsOncePerDayUnlessDayPromptIsOff() {
        installedVersion("3.4.5")
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ZYUpgradeManager.checkUpgrade(false)
        waitFor("the update dialog") { updateDialog(first) != null }
        // Dismissing the first prompt records that the user was prompted today.
        view(updateDialog(first)!!, R.id.mobile_upgrade_dialog_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The second check returns a LiveData, and an empty observer keeps it active while the
        // test waits for a value. The value shows the check has completed, so the missing dialog
        // is a decision and not just slowness.
        val checked = ZYUpgradeManager.checkUpgrade(false)!!
        checked.observeForever {}
        waitFor("the second check") { checked.value != null }
        assertNull(updateDialog(second))

        // With dayPrompt off, a third check on the same day shows the dialog again.
        ZYUpgradeManager.setDayPrompt(false)
        ZYUpgradeManager.checkUpgrade(false)
        waitFor("the dialog again") { updateDialog(second) != null }
    }
}
