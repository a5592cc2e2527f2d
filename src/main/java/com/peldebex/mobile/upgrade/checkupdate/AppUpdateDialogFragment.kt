/*
 * Shows an update dialog for a new app version and, when the user confirms, downloads the APK with
 * the system DownloadManager, checks its MD5 against the expected value and hands the file to
 * ApkInstaller. The confirm button runs startDownload, which reuses a matching file already on
 * disk or calls doDownload to enqueue a new download. A content observer refreshes the progress
 * bar, and a broadcast receiver handles completion. Both callbacks look up the download by the
 * shared downloadReference id. Each outcome is saved through UpgradeStateTableDaoHelp, and
 * viewHideShow switches the dialog between its buttons and its progress bar.
 */
package com.peldebex.mobile.upgrade.checkupdate

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.peldebex.mobile.upgrade.R
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.peldebex.mobile.upgrade.apkinstall.ApkInstaller
import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.config.AppDownloadState
import com.peldebex.mobile.upgrade.db.UpgradeStateTableDaoHelp
import com.peldebex.mobile.upgrade.ext.setOnSingleClickListener
import com.peldebex.mobile.upgrade.utils.DataManager
import com.peldebex.mobile.upgrade.utils.FileUtils
import com.peldebex.mobile.upgrade.utils.LogHelp
import com.peldebex.mobile.upgrade.utils.ToastUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URI

/**
 * Reads the download id carried by a DownloadManager broadcast, giving -1 when the extra is
 * missing, so a missing id never matches a real enqueued download.
 */
private var Intent.downloadId: Long
    get() = getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
    set(data) {
        extras?.putLong(DownloadManager.EXTRA_DOWNLOAD_ID, data)
    }

/**
 * Reads an int column by name instead of by index, so callers can pass DownloadManager column
 * constants directly.
 */
private fun Cursor.getInt(columnName: String) = getInt(getColumnIndex(columnName))

/**
 * Parses the download's local URI string as a java.net.URI; callers take its path part to build a
 * File for the MD5 check and install.
 */
private fun Cursor.getUri(columnName: String) = URI.create(getString(getColumnIndex(columnName)))

private fun Intent.isActionDownloadComplete() =
    action == DownloadManager.ACTION_DOWNLOAD_COMPLETE

class AppUpdateDialogFragment : DialogFragment(){
    //更新对话框视图
    private var mobileUpgradeDialogTitle: TextView? = null
    private var mobileUpgradeDialogVersion: TextView? = null
    private var mobileUpgradeDialogContent: TextView? = null
    private var mobileUpgradeDialogIgnoreVersion: CheckBox? = null
    private var mobileUpgradeDialogBtnLayout: LinearLayout? = null
    private var mobileUpgradeDialogCancel: TextView? = null
    private var mobileUpgradeDialogSure: TextView? = null
    private var downloadProgressLayout: LinearLayout? = null
    private var mobileUpgradeProgressBar: ProgressBar? = null
    private var mobileUpgradeDownloadProgressTv: TextView? = null

    /**
     * Set from the fragment arguments in onViewCreated or replaced by resetAppUpdateInfo; its
     * downloadUrl, fileMd5 and isForce drive the download, the integrity check and the button
     * visibility.
     */
    private var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Set by InlineUpdateResult; the cancel button calls it with false, which ends the suspended
     * requestAppUpdateForResult call.
     */
    internal var listener: RequestUpdateListener? = null
    /**
     * Id returned by DownloadManager.enqueue; -1 means no download is tracked. The progress
     * observer, the completion receiver and doDownload all filter their queries by this value.
     */
    private var downloadReference: Long = -1
    /**
     * Kept so that downloadProgress can remove the previous observer before adding a new one, and
     * so that onDestroy can remove it.
     */
    private var progressObserver: ContentObserver? = null
    companion object {
        /**
         * Stores the info as a Parcelable under the key "appUpdateInfo", the same key
         * onViewCreated reads it back from after the fragment is recreated.
         */
        fun newInstance(appUpdateInfo: AppUpdateInfo): AppUpdateDialogFragment {
            val args = Bundle().apply {
                putParcelable("appUpdateInfo", appUpdateInfo)
            }
            val fragment = AppUpdateDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 触发下载
     * */
    private fun doDownload(
        downloadUri: Uri,
        fileName: String,
        description: String = "示例APP下载更新",
        title: String = "示例APP"
    ) {
        // With a tracked id, this queries the existing download instead of enqueuing a second one:
        // failure or a missing row clears the id and restores the buttons, success goes straight
        // to the MD5 check and install, and any other status only shows a toast.
        LogHelp.d("AppUpdateDialogFragment", "开始下载")
        val downloadServiceName = Context.DOWNLOAD_SERVICE
        val downloadManager = activity?.getSystemService(downloadServiceName) as DownloadManager
        if (downloadReference >= 0) {
            LogHelp.d("AppUpdateDialogFragment", "开始下载：downloadReference >= 0")
            //查询下载状态
            val query = DownloadManager.Query()
            query.setFilterById(downloadReference)
            downloadManager.query(query).use { cursor ->
                if (cursor.moveToNext()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    if (status == DownloadManager.STATUS_FAILED) {
                        updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
                        LogHelp.d("AppUpdateDialogFragment", "开始下载STATUS_FAILED")
                        downloadReference = -1
                        viewHideShow(false)
                        ToastUtil.toast("文件下载失败...")
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        updateUpgradeState(AppDownloadState.APP_DOWNLOAD_SUCCESS)
                        val fileUri = cursor.getUri(DownloadManager.COLUMN_LOCAL_URI)
                        val installFile = File(fileUri.path)
                        installApk(installFile)
                        viewHideShow(false)
                    } else {
                        updateUpgradeState(AppDownloadState.APP_DOWNLOAD_RUNNING)
                        LogHelp.d("AppUpdateDialogFragment", "开始下载else")
                        ToastUtil.toast("正在下载中...")
                    }
                } else {
                    LogHelp.d("AppUpdateDialogFragment", "开始下载：downloadReference = -1")
                    downloadReference = -1
                    updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
                    viewHideShow(false)
                    ToastUtil.toast("文件下载失败...")
                }
            }
        } else {
            // With no tracked id, this enqueues a new request saved under the app's external
            // Downloads directory with the APK MIME type. It adds every header from
            // ZYUpgradeManager.config, then registers the completion receiver only after the id is
            // known, so the receiver can match on it.
            LogHelp.d("AppUpdateDialogFragment", "开始下载：downloadReference <0 ")
            val request = DownloadManager.Request(downloadUri)
            //设置通知栏的标题
            request.setDescription(description)
            request.setTitle(title)
            //获得 文件在本地的路径 Uri
            request.setDestinationInExternalFilesDir(
                context, Environment.DIRECTORY_DOWNLOADS, fileName
            )
            request.setMimeType("application/vnd.android.package-archive")
            ZYUpgradeManager.config.headers?.forEach {
                request.addRequestHeader(it.key, it.value)
            }
            downloadReference = downloadManager.enqueue(request)
            //注册下载完成的广播
            activity?.registerReceiver(
                broadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }

    /**
     * 显示下载进度
     */
    private fun downloadProgress() {
        // Watches the downloads content URI with notifyForDescendants set to true. On each change
        // it re-queries the tracked row and sets the bar from downloaded/total bytes. For example,
        // 512 of 2048 bytes gives p = 0.25, progress 25 and the text "25%".
        Log.d("AppUpdateDialogFragment", "下载进度监听")
        val downloadServiceName = Context.DOWNLOAD_SERVICE
        val downloadManager = activity?.getSystemService(downloadServiceName) as? DownloadManager
        // Removes any earlier observer first, so tapping confirm again does not stack observers
        // that all update the same views.
        progressObserver?.let { activity?.contentResolver?.unregisterContentObserver(it) }
        activity?.contentResolver?.registerContentObserver(
            Uri.parse("content://downloads/my_downloads"),
            true,
            object : ContentObserver(Handler()) {
                override fun onChange(selfChange: Boolean) {
                    super.onChange(selfChange)
                    // Slots hold bytes downloaded, total bytes and status; they are only read
                    // after a row is found, so the initial values never reach the views.
                    val bytesAndStatus = intArrayOf(-1, -1, 0)
                    val query = DownloadManager.Query().setFilterById(downloadReference)
                    var c: Cursor? = null
                    try {
                        if (downloadManager != null) {
                            c = downloadManager.query(query)
                        }
                        if (c != null && c!!.moveToFirst()) {
                            bytesAndStatus[0] =
                                c!!.getInt(c!!.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            bytesAndStatus[1] =
                                c!!.getInt(c!!.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            bytesAndStatus[2] =
                                c!!.getInt(c!!.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            val p = 1f * bytesAndStatus[0] / bytesAndStatus[1]
                            // 下载完成或失败，取消监听
                            if (p == 1f || bytesAndStatus[2] == DownloadManager.STATUS_FAILED) {
                                activity?.contentResolver?.unregisterContentObserver(this)
                            }
                            mobileUpgradeProgressBar?.progress = (100 * p).toInt()
                            mobileUpgradeDownloadProgressTv?.text = "${(p * 100).toInt()}%"
                        }
                    } finally {
                        c?.close()
                    }
                }
            }.also { progressObserver = it })
    }

    /**
     * Handles only ACTION_DOWNLOAD_COMPLETE broadcasts whose id matches downloadReference, and
     * unregisters itself on the first match. It then reads the final status: success runs the MD5
     * check and install, failure records the state and restores the buttons, and any other status
     * does nothing.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            if (!intent.isActionDownloadComplete()) return
            //检查下载状态
            if (intent.downloadId != downloadReference) return
            context.unregisterReceiver(this)
            val downloadServiceName = Context.DOWNLOAD_SERVICE
            val downloadManager = context.getSystemService(downloadServiceName) as? DownloadManager
            val query = DownloadManager.Query().setFilterById(downloadReference)
            downloadManager?.query(query)?.use { c ->
                if (c.moveToNext()) {
                    when (c.getInt(DownloadManager.COLUMN_STATUS)) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            //通知安装
                            val fileUri = c.getUri(DownloadManager.COLUMN_LOCAL_URI)
                            val mFile = File(fileUri.path)
                            installApk(mFile)
                            viewHideShow(false)
                            updateUpgradeState(AppDownloadState.APP_DOWNLOAD_SUCCESS)
                        }
                        DownloadManager.STATUS_FAILED -> {
                            updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
                            viewHideShow(false)
                            ToastUtil.toast("文件下载失败...")
                        }
                    }
                }
            }
        }
    }

    /**
     * @param mFile 所下载的文件
     * 使用系统自带的功能去打开应用安装界面
     */
    private fun installApk(mFile: File) {
        // Compares the file's MD5 with fileMd5 from the update info. On a mismatch it deletes the
        // file and clears the id, so the next confirm enqueues a fresh download instead of
        // querying the old one.
        val md5 = FileUtils.fileToMD5(mFile)
        if (md5 != appUpdateInfo?.fileMd5) {
            mFile.delete()
            downloadReference = -1
            ToastUtil.toast("文件下载损坏，请稍后重试")
            return
        }
        activity?.let {
            // Installation only runs while the fragment is attached to an activity; a rejected
            // install permission only produces a toast.
            ApkInstaller.with(it)
                .onInstallPermissionReject {
                    ToastUtil.toast("未获取权限，无法安装")
                }
                .install(mFile)
        }
    }

    /**
     * Runs on the main thread in GlobalScope, not in the fragment's lifecycle scope. It clears the
     * tracked id, so doDownload always enqueues, then switches to the progress view and starts the
     * observer before any network work.
     */
    private fun startDownload() = GlobalScope.launch(Dispatchers.Main) {
        try {
            downloadReference = -1
            viewHideShow(true)
            downloadProgress()
            // Uses the app label as the notification title when one is defined; a labelRes of 0
            // falls back to the generic text.
            val labelRes = activity?.applicationContext?.applicationInfo?.labelRes ?: 0
            val appName =
                if (labelRes == 0) "应用更新中..." else resources.getString(labelRes)
            // The file name is the last path segment of downloadUrl, for example a URL ending in
            // /files/app-2.apk gives app-2.apk, so each version gets its own file in the Downloads
            // directory.
            val fileName =
                appUpdateInfo?.downloadUrl?.let { File(it).name }
            try {
                val mFile =
                    "${context?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path}${File.separator}${fileName}"
                //如果文件已存在,校验md5是否一致
                if (File(mFile).exists()) {
                    val md5 = FileUtils.fileToMD5(File(mFile))
                    if (md5 == appUpdateInfo?.fileMd5) {
                        viewHideShow(false)
                        installApk(File(mFile))
                        return@launch
                    }
                    File(mFile).delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            doDownload(
                Uri.parse("${appUpdateInfo?.downloadUrl}"),
                fileName = fileName.toString(),
                description = appName + "下载更新",
                title = appName
            )
        } catch (e: Exception) {
            e.printStackTrace()
            updateUpgradeState(AppDownloadState.APP_DOWNLOAD_FAILURE)
            viewHideShow(false)
            ToastUtil.toast(msg = "下载出错了，请稍后重试")
        }
    }

    /**
     * Persists the state only while a context is attached; when the fragment is detached the
     * update is silently dropped.
     */
    private fun updateUpgradeState(state: AppDownloadState) {
        context?.let {
            UpgradeStateTableDaoHelp.insertOrUpdateDownloadState(it, state.state)
        }
    }

    /**
     * The two layouts are mutually exclusive: true shows progress and hides the buttons, false
     * does the reverse.
     */
    private fun viewHideShow(isVisible: Boolean) {
        mobileUpgradeDialogBtnLayout?.visibility = if (isVisible) View.GONE else View.VISIBLE
        downloadProgressLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE, android.R.style.Theme_Dialog
        )
    }

    /**
     * Removes the observer and the receiver when the fragment is destroyed. unregisterReceiver
     * throws IllegalArgumentException when the receiver was never registered or has already
     * unregistered itself after completion, so that exception is swallowed.
     */
    override fun onDestroy() {
        progressObserver?.let { activity?.contentResolver?.unregisterContentObserver(it) }
        progressObserver = null
        try {
            activity?.unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.mobile_upgrade_dialog_fragment, container, false
        )
    }

    override fun onStart() {
        super.onStart()
        // Not cancelable, so the back key and touches outside do not close the dialog; only the
        // cancel button or a finished flow dismisses it.
        isCancelable = false
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val display = wm?.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display?.getMetrics(displayMetrics)
        val windowWidth = displayMetrics.widthPixels
        val windowHeight = displayMetrics.heightPixels
        var realWidth = resources.getDimensionPixelSize(R.dimen.mobile_upgrade_dialog_width)
        var realHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        // Height example: with weight 60 and a screen 2000 px tall, the height is 1200 px; weight
        // 150 is clamped to 100, so the full height; weight 0 or less keeps WRAP_CONTENT. Width
        // example: with widthMargin 40 on a 1080 px screen, the width is 1000 px; otherwise the
        // dimen width is used.
        val weight = ZYUpgradeManager.config.weight  // 占屏幕比例的百分比, 1~100
        val WIDTH_MARGIN = ZYUpgradeManager.config.widthMargin
        if (weight > 0) {
            realHeight = (windowHeight * ((if (weight > 100) 100 else weight) / 100f)).toInt()
        }
        if (WIDTH_MARGIN > 0) {
            realWidth = windowWidth - WIDTH_MARGIN * 2
        }
        dialog?.window?.setLayout(
            realWidth, realHeight
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mobileUpgradeDialogTitle = view.findViewById(R.id.mobile_upgrade_dialog_title)
        mobileUpgradeDialogVersion = view.findViewById(R.id.mobile_upgrade_dialog_version)
        mobileUpgradeDialogContent = view.findViewById(R.id.mobile_upgrade_dialog_content)
        mobileUpgradeDialogIgnoreVersion = view.findViewById(R.id.mobile_upgrade_dialog_ignore_version)
        mobileUpgradeDialogBtnLayout = view.findViewById(R.id.mobile_upgrade_dialog_btn_layout)
        mobileUpgradeDialogCancel = view.findViewById(R.id.mobile_upgrade_dialog_cancel)
        mobileUpgradeDialogSure = view.findViewById(R.id.mobile_upgrade_dialog_sure)
        downloadProgressLayout = view.findViewById(R.id.download_progress_layout)
        mobileUpgradeProgressBar = view.findViewById(R.id.mobile_upgrade_progress_bar)
        mobileUpgradeDownloadProgressTv = view.findViewById(R.id.mobile_upgrade_download_progress_tv)

        appUpdateInfo =
            arguments?.getParcelable("appUpdateInfo")
        mobileUpgradeDialogVersion?.text = "（V${appUpdateInfo?.version}）"
        mobileUpgradeDialogContent?.text = appUpdateInfo?.updateContent
        // Forced updates hide both the ignore checkbox and the cancel button, leaving confirm as
        // the only action.
        if (appUpdateInfo?.isForce == true) {
            mobileUpgradeDialogIgnoreVersion?.visibility = View.GONE
            mobileUpgradeDialogCancel?.visibility = View.GONE
        }
        //点击取消
        mobileUpgradeDialogCancel?.setOnSingleClickListener {
            val isChecked = mobileUpgradeDialogIgnoreVersion?.isChecked ?: false
            lifecycleScope.launch {
                DataManager.setValue(
                    stringPreferencesKey("ignoreVersion"),
                    if (isChecked) appUpdateInfo?.version.toString() else ""
                )
            }
            listener?.onRequest(false)
            dismissAllowingStateLoss()
        }
        mobileUpgradeDialogSure?.setOnSingleClickListener {
            startDownload()
        }
    }

    /**
     * Replaces only the field used by the download and MD5 check; the version and content text
     * already shown are not refreshed.
     */
    fun resetAppUpdateInfo(appUpdateInfo: AppUpdateInfo) = apply {
        this.appUpdateInfo = appUpdateInfo
    }

    fun getDownloadReference(): Long = downloadReference

    fun setDownloadReference(downloadReference: Long) {
        this.downloadReference = downloadReference
    }

    internal fun setListener(listener: RequestUpdateListener) = apply {
        this.listener = listener
    }
}
