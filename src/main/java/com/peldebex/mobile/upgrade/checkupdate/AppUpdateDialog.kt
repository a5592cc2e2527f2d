/*
 * Shows an app-update prompt and, on confirm, downloads the APK through the system
 * DownloadManager, then verifies and installs it. The confirm button starts a Main-thread
 * coroutine that shows the progress row, registers a ContentObserver to mirror byte progress into
 * the progress bar, and enqueues the request. A one-shot BroadcastReceiver then reacts to the
 * completion broadcast, checks the file's MD5 and hands it to ApkInstaller. downloadReference is
 * the state shared by the click path, the receiver, the observer and installApk, with -1 meaning
 * no active download. appUpdateInfo must be set before initView runs, because initView reads it to
 * fill the texts.
 */
package com.peldebex.mobile.upgrade.checkupdate

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.FragmentActivity

import com.peldebex.mobile.upgrade.R
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.peldebex.mobile.upgrade.apkinstall.ApkInstaller
import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.config.AppDownloadState
import com.peldebex.mobile.upgrade.db.UpgradeStateTableDaoHelp
import com.peldebex.mobile.upgrade.ext.setOnSingleClickListener
import com.peldebex.mobile.upgrade.utils.DataManager
import com.peldebex.mobile.upgrade.utils.FileUtils

import java.io.File
import java.net.URI
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The Context passed in must be a FragmentActivity or wrap one, because findActivity casts to
 * FragmentActivity when the APK is installed.
 */
class AppUpdateDialog(context: Context): Dialog(context) {
    private var mobileUpgradeDialogTitle: TextView? = null

    private var mobileUpgradeDialogVersion: TextView? = null
    /**
     * Its checked state decides which version the cancel button records as ignored.
     */
    private var mobileUpgradeDialogIgnoreVersion: CheckBox? = null

    private var mobileUpgradeDialogContent: TextView? = null

    /**
     * This button row and downloadProgressLayout are always toggled as opposites by viewHideShow.
     */
    private var mobileUpgradeDialogBtnLayout: LinearLayout? = null

    private var mobileUpgradeDialogCancel: TextView? = null

    private var mobileUpgradeDialogSure: TextView? = null

    private var downloadProgressLayout: LinearLayout? = null

    private var mobileUpgradeProgressBar: ProgressBar? = null

    private var mobileUpgradeDownloadProgressTv: TextView? = null

    /**
     * 更新信息体
     */
    private var appUpdateInfo: AppUpdateInfo? = null



    /**
     * Holds the id returned by DownloadManager.enqueue. It is reset to -1 on failure, on a missing
     * download record or on an MD5 mismatch, so the next confirm tap enqueues a new download
     * instead of re-querying the old id.
     */
    var downloadReference: Long = -1

    /**
     * 状态回调接口
     */
    private var listener: RequestUpdateListener? = null

    /**
     * Kept so that downloadProgress can unregister the previous observer before it registers a new
     * one, which stops observers from piling up across repeated taps.
     */
    private var progressObserver: ContentObserver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mobile_upgrade_dialog_fragment)

        initView()

    }

    /**
     * Registered once per enqueue in doDownload. It ignores every broadcast whose download id
     * differs from downloadReference.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.isActionDownloadComplete() &&
                intent.downloadId == downloadReference) {


                // The receiver unregisters itself on the first matching broadcast. doDownload
                // registers it again on the next enqueue.
                context.unregisterReceiver(this)
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager


                val query = DownloadManager.Query().apply {
                    setFilterById(downloadReference)
                }
                val cursor = downloadManager.query(query)
                cursor.use {
                    if (it.moveToNext()) {
                        when (it.getInt(DownloadManager.COLUMN_STATUS)) {
                            DownloadManager.STATUS_SUCCESSFUL -> {

                                // COLUMN_LOCAL_URI holds a file URI, and its path gives the file
                                // on disk, which installApk checks before installing.
                                val mFile = File(it.getUri(DownloadManager.COLUMN_LOCAL_URI).path)
                                installApk(mFile)

                                // The button row comes back on both success and failure, so the
                                // user can retry or cancel.
                                viewHideShow(false)
                                updateUpgradeState(AppDownloadState.APP_DOWNLOAD_SUCCESS)

                            }
                            DownloadManager.STATUS_FAILED -> {

                                updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
                                viewHideShow(false)

                            }

                        }
                    }
                }

            }
        }

    }


    /**
     * 验证通过处理：下载判断
     */
    private fun doDownload(
        downloadUri: Uri,
        fileName: String,
        description: String = "示例APP下载更新",
        title: String = "示例APP",
    ) {

        // If a download already exists, this reacts to its current status. Otherwise it enqueues a
        // new request. For example, a second tap while download 42 is still running only shows a
        // toast.
        Log.d("AppUpdateDialogFragment", "开始下载")
        val andDownloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        //避免重复点击下载造成下载任务重复

        if (downloadReference >= 0) {
            //已经开始下载了
            Log.d("AppUpdateDialogFragment", "开始下载：downloadReference >= 0")
            val query = DownloadManager.Query().apply {
                setFilterById(downloadReference)
            }
            andDownloadManager.query(query).use { cursor ->

            if (cursor.moveToNext()) {
                // The branches handle successful, failed and in-progress downloads. The else
                // branch covers pending, running and paused statuses.
                when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        updateUpgradeState(AppDownloadState.APP_DOWNLOAD_SUCCESS)
                        // 下载完毕后，判定是否需要安装
                        val mFile = File(cursor.getUri(DownloadManager.COLUMN_LOCAL_URI).path)

                        installApk(mFile)

                        viewHideShow(false)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
                        Log.d("AppUpdateDialogFragment", "开始下载STATUS_FAILED")
                        // Clearing the id makes the next tap enqueue a fresh download.
                        downloadReference = -1
                        viewHideShow(false)
                    }
                    else -> {
                        updateUpgradeState(AppDownloadState.APP_DOWNLOAD_RUNNING)
                        Log.d("AppUpdateDialogFragment", "开始下载else")
                        Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Log.d("AppUpdateDialogFragment", "开始下载：downloadReference = -1")
                // No row for the id means the system no longer knows this download, so it is
                // treated as a failure.
                downloadReference = -1
                updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
                viewHideShow(false)
            }
            }

        } else {

            Log.d("AppUpdateDialogFragment", "开始下载：downloadReference <0 ")
            val request = DownloadManager.Request(downloadUri)
            request.apply {
                setDescription(description)
                setTitle(title)
                //设置下载路径和文件名（存放在系统默认downloads目录）
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                setMimeType("application/vnd.android.package-archive")
                // Each configured header is added to the request. Its value goes through a string
                // template, so non-string values are sent as their toString text.
                val header = ZYUpgradeManager.config.headers
                header?.let {
                    it.forEach { (key, value) ->
                        addRequestHeader(key, "$value")
                    }
                }
            }

            // The id is stored before the receiver is registered, because the receiver compares
            // each broadcast against it.
            downloadReference = andDownloadManager.enqueue(request)
            context?.registerReceiver(
                broadcastReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }

    }



    /**
     * Chainable setter. It does not rebind the views, so the texts change only when initView runs
     * next.
     */
    fun resetAppUpdateInfo(appUpdateInfo: AppUpdateInfo): AppUpdateDialog{
        this.appUpdateInfo = appUpdateInfo
        return this
    }

    fun setAppUpdateInfo(appUpInfo:AppUpdateInfo){
        this.appUpdateInfo = appUpInfo
    }

    /**
     * In this code the listener is called only from the cancel button, with false.
     */
    internal fun setListener(listener: RequestUpdateListener): AppUpdateDialog{
        this.listener = listener
        return this
    }

    override fun show() {
        super.show()
    }

    /**
     * Calls initView so the texts reflect updateInfo. On the first show, super.show triggers
     * onCreate, which runs initView again after the layout is set.
     */
    fun show(updateInfo:AppUpdateInfo) {
        appUpdateInfo = updateInfo
        initView()
        super.show()
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout draw its own shape. Width comes from a
        // dimension resource and height wraps the content.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val width = context.resources
            .getDimensionPixelSize(com.peldebex.mobile.upgrade.R.dimen.mobile_upgrade_dialog_width)
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        //不可取消
        setCancelable(false)
    }

    /**
     * Binds views, fills texts from appUpdateInfo and wires both buttons. Each call rebinds the
     * views and replaces the click listeners.
     */
    private fun initView(){
        mobileUpgradeDialogTitle = findViewById(R.id.mobile_upgrade_dialog_title)

        mobileUpgradeDialogVersion = findViewById(R.id.mobile_upgrade_dialog_version)

        mobileUpgradeDialogContent = findViewById(R.id.mobile_upgrade_dialog_content)

        mobileUpgradeDialogIgnoreVersion = findViewById(R.id.mobile_upgrade_dialog_ignore_version)

        mobileUpgradeDialogBtnLayout = findViewById(R.id.mobile_upgrade_dialog_btn_layout)

        mobileUpgradeDialogCancel = findViewById(R.id.mobile_upgrade_dialog_cancel)

        mobileUpgradeDialogSure = findViewById(R.id.mobile_upgrade_dialog_sure)

        downloadProgressLayout = findViewById(R.id.download_progress_layout)

        mobileUpgradeProgressBar = findViewById(R.id.mobile_upgrade_progress_bar)

        mobileUpgradeDownloadProgressTv = findViewById(R.id.mobile_upgrade_download_progress_tv)

        mobileUpgradeDialogVersion?.apply {

            text = "（V${appUpdateInfo?.version}）"
        }

        mobileUpgradeDialogContent?.apply {

            text = appUpdateInfo?.updateContent
        }

        // A forced update cannot be skipped, so the ignore checkbox is hidden.
        if (appUpdateInfo?.isForce == true) {
            //强制更新隐藏【版本忽略】
            mobileUpgradeDialogIgnoreVersion?.visibility = View.GONE
        }

        mobileUpgradeDialogCancel?.run {

            setOnSingleClickListener {

                //版本忽略，不提醒更新，记录忽略的版本号
                val ignoreBox = mobileUpgradeDialogIgnoreVersion?.isChecked ?: false

                // The preference write runs in a coroutine, and dismiss does not wait for it to
                // finish.
                GlobalScope.launch {

                    // An unchecked box stores an empty string, which overwrites any version
                    // ignored earlier.
                    DataManager.setValue(
                        stringPreferencesKey("ignoreVersion"),
                        if (ignoreBox) appUpdateInfo?.version.toString() else "")
                }

                listener?.onRequest(false)
                dismiss()
            }
        }

        mobileUpgradeDialogSure?.run {

            setOnSingleClickListener {



                startDownload()



            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper. startDownload calls this on Main, so
     * onChange runs on the main thread and can update the views.
     */
    private fun downloadProgress(){
        Log.d("AppUpdateDialogFragment", "下载进度监听")
        val downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        progressObserver?.let { context?.contentResolver?.unregisterContentObserver(it) }
        context?.contentResolver?.registerContentObserver(
            Uri.parse("content://downloads/my_downloads"),
            true,
            object : ContentObserver(Handler()) {

                @SuppressLint("SetTextI18n")
                override fun onChange(selfChange: Boolean) {

                    super.onChange(selfChange)

                    // downloadReference is read on every change, so the observer follows the id
                    // assigned by the enqueue that happens after registration.
                    val downloadQuery = DownloadManager.Query().setFilterById(downloadReference)
                    var cursor: Cursor? = null
                    try {

                        cursor = downloadManager.query(downloadQuery)
                        if (cursor != null && cursor.moveToFirst()) {

                            val downBytes: Int = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            val downTotalBytes: Int = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            val downStatus: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

                            // For example, 2,500,000 of 10,000,000 bytes gives 0.25, which shows
                            // as progress 25 and "25%".
                            val percent: Float = downBytes.toFloat() / downTotalBytes
                            // Observation stops once all bytes have arrived or the download fails.
                            if (percent == 1f || downStatus == DownloadManager.STATUS_FAILED){
                                context?.contentResolver?.unregisterContentObserver(this)
                            }
                            mobileUpgradeProgressBar?.progress = (100* percent).toInt()
                            mobileUpgradeDownloadProgressTv?.text = "${(percent* 100).toInt()}%"


                        }

                    } finally {

                        cursor?.close()
                    }
                }
            }.also { progressObserver = it })

    }

    private fun viewHideShow(isDownloading: Boolean){
        /**
         * 下载过程中按钮布局隐藏，下载布局出现
         */
        mobileUpgradeDialogBtnLayout?.visibility = if (isDownloading) View.GONE else View.VISIBLE
        downloadProgressLayout?.visibility = if (isDownloading) View.VISIBLE else View.GONE
    }

    
    /**
     * The order is: show the progress row, start observing, then enqueue. Any exception records a
     * failure, restores the buttons and shows a toast.
     */
    private fun startDownload() = GlobalScope.launch(Dispatchers.Main) {
        
        try {
            //去下载
            Log.d("AppUpdateDialogFragment", "权限拿到")
            
            viewHideShow(true)
            
            downloadProgress()

            //获取应用名称
            var titleStr = "应用更新中..."
            // labelRes 0 means the app label is not a resource, so the default title is kept.
            val labelRes = context?.applicationContext?.applicationInfo?.labelRes ?: 0
            if (labelRes != 0) {
                titleStr = context.resources.getString(labelRes)
            }
            doDownload(
               downloadUri = Uri.parse(appUpdateInfo?.downloadUrl.toString()),
                fileName =  "${Date().time}_${File(appUpdateInfo?.downloadUrl).name}",
                description = "${titleStr}下载更新",
                title = titleStr
            )
            
        }catch (e:Exception){

            e.printStackTrace()

            updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
            viewHideShow(false)
            Toast.makeText(context, "下载出错了，请稍后重试", Toast.LENGTH_SHORT).show()

        }
        
    }
    /**
     * Any MD5 mismatch deletes the file and clears the id, so the next confirm tap downloads the
     * file again.
     */
    private fun installApk(mFile: File) {

        //文件MD5校验不一致时删除文件，等待重新下载
        if (FileUtils.fileToMD5(mFile) != appUpdateInfo?.fileMd5) {
            mFile.delete()
            downloadReference = -1
            Toast.makeText(context, "文件下载损坏，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }

        (mFile).also { file ->

            ApkInstaller.with(findActivity())
                .onInstallPermissionReject {
                    // When the install permission is rejected, only a toast is shown. The dialog
                    // stays in its current state.
                    Toast.makeText(context, "未获取权限，无法安装", Toast.LENGTH_SHORT).show()
                }
                .install(file)

        }

    }

    /**
     * Follows the baseContext chain of ContextWrappers until it reaches a FragmentActivity. If
     * none is found, the final cast throws ClassCastException.
     */
    private fun findActivity(): FragmentActivity {
        var ctx: Context = context
        while (ctx !is FragmentActivity && ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        return ctx as FragmentActivity
    }

    /**
     * Passes the enum's state value to UpgradeStateTableDaoHelp together with the context.
     */
    private fun updateUpgradeState(state: AppDownloadState) {
        UpgradeStateTableDaoHelp.insertOrUpdateDownloadState(context, state.state)
    }

    /**
     * Checks only the action. The receiver compares the download id separately.
     */
    private fun Intent.isActionDownloadComplete(): Boolean {
        //最后判断是否是我们的下载
        return action == DownloadManager.ACTION_DOWNLOAD_COMPLETE
    }

    /**
     * Reads the download id extra and falls back to -1 when it is absent.
     */
    private var Intent.downloadId: Long
        get() = getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        set(value) {
            extras?.putLong(DownloadManager.EXTRA_DOWNLOAD_ID, value)
        }

    /**
     * URI.create throws IllegalArgumentException on malformed text.
     */
    private fun Cursor.getUri(columnName: String): URI {
        return URI.create(getString(getColumnIndex(columnName)))
    }

    /**
     * Lets callers look up an int by column name instead of by column index.
     */
    private fun Cursor.getInt(columnName: String): Int {
        return getInt(getColumnIndex(columnName))
    }

}
