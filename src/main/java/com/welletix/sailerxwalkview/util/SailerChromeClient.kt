/*
 * Connects a WebView's Chrome callbacks to the hosting Activity. It shows and hides two optional
 * progress layouts while pages load, and it grants permission requests only to the app's own
 * pages. It also serves file-upload requests from pages. Each chooser entry point stores the
 * page's callback and the capture flag, then openFileChooseProcess builds a camera, video or
 * content-picker intent. resultMethod launches that intent and hands the returned Uri back to
 * whichever callback was stored. mVFile and fileUri carry the camera output location from the
 * intent build to the result handling, so they are state shared across one chooser round trip.
 */
package com.welletix.sailerxwalkview.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.github.florent37.inlineactivityresult.kotlin.coroutines.startForResult
import com.github.florent37.inlineactivityresult.request.Request
import com.github.florent37.inlineactivityresult.request.RequestFabric

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * WebChromeClient 代理
 * @property activity Activity
 * @property hProgressBar RelativeLayout?
 * @property mProcessRl RelativeLayout?
 * @property mVFile File?
 * @property fileUri Uri?
 * @property isCapture Boolean
 * @property uploadFile ValueCallback<Uri>?
 * @property uploadFiles ValueCallback<Array<Uri>>?
 */
class SailerChromeClient(
    val activity: Activity?,
    private val hProgressBar: RelativeLayout?,
    private val mProcessRl: RelativeLayout?
) :
    WebChromeClient() {

    //拍照临时图片

    private var mVFile: File? = null
    /**
     * Set only when an image capture is requested, and reset to null at the start of every chooser
     * call; when it is non-null, resultMethod reports it instead of any Uri in the result data,
     * because the camera writes to the EXTRA_OUTPUT location rather than returning one.
     */
    private var fileUri: Uri? = null

    //是否调用相机拍摄
    private var isCapture = false

    //上传文件
    private var uploadFile: ValueCallback<Uri>? = null
    private var uploadFiles: ValueCallback<Array<Uri>>? = null

    /**
     * mProcessRl is shown on every progress step and hidden at once when progress reaches 100,
     * while hProgressBar is hidden 100 ms after that through a posted Runnable.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (mProcessRl != null) {
            mProcessRl.visibility = View.VISIBLE
            if (100 == newProgress) {
                if (mProcessRl != null)
                    mProcessRl.visibility = View.GONE
            }
        }
        hProgressBar?.run {
            visibility = View.VISIBLE
            if (100 == newProgress) {
                hProgressBar.postDelayed(object : Runnable {
                    override fun run() {
                        if (hProgressBar != null)
                            hProgressBar.visibility = View.GONE
                    }
                }, 100)
            }
        }
        super.onProgressChanged(view, newProgress)
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // A page of another site is refused (super denies); the app's own pages get what they ask for.
        if (request == null || !SailerManagerHelper.isAppPage(request.origin)) {
            super.onPermissionRequest(request)
            return
        }
        // The grant runs on the UI thread; when activity is null the request is neither granted
        // nor denied.
        activity?.runOnUiThread(object : Runnable {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun run() {
                if (request != null && request.resources != null)
                    request?.grant(request.resources)
            }
        })
    }

    fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        uploadFile = valueCallback
        openFileChooseProcess(arrayOf("*/*"))
    }

    fun openFileChooser(
        valueCallback: ValueCallback<Uri>,
        acceptType: String
    ) {
        uploadFile = valueCallback
        if (TextUtils.isEmpty(acceptType)) {
            openFileChooseProcess(arrayOf("*/*"))
        } else {
            openFileChooseProcess(arrayOf(acceptType))
        }
    }

    override fun openFileChooser(
        valueCallback: ValueCallback<Uri>,
        acceptType: String,
        capture: String?
    ) {
        uploadFile = valueCallback
        isCapture = !TextUtils.isEmpty(capture)
        if (TextUtils.isEmpty(acceptType)) {
            openFileChooseProcess(arrayOf("*/*"))
        } else {
            openFileChooseProcess(arrayOf(acceptType))
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams
    ): Boolean {
        uploadFiles = filePathCallback
        isCapture = fileChooserParams.isCaptureEnabled
        if (fileChooserParams.acceptTypes != null && fileChooserParams.acceptTypes.isNotEmpty()) {
            if (fileChooserParams.acceptTypes.size == 1 && TextUtils.isEmpty(fileChooserParams.acceptTypes[0])) {
                openFileChooseProcess(arrayOf("*/*"))
            } else {
                openFileChooseProcess(fileChooserParams.acceptTypes)
            }
        } else {
            openFileChooseProcess(arrayOf("*/*"))
        }
        // Returning true tells the WebView that filePathCallback will be invoked later, from
        // resultMethod or the catch block.
        return true
    }

    private fun openFileChooseProcess(acceptType: Array<String>) {
        val type = StringBuilder()
        for (i in acceptType.indices) {
            type.append(acceptType[i])
            if (i < acceptType.size - 1) {
                type.append(";")
            }
        }
        val acceptTypes = type.toString()


        try {
            var request: Request?
            fileUri = null
            val intent = Intent()
            if (isCapture) {
                when {
                    acceptTypes.contains("video/") -> {
                        intent.action = MediaStore.ACTION_VIDEO_CAPTURE
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        request = RequestFabric.create(intent)
                        resultMethod(request)

                    }
                    acceptTypes.contains("image/") -> {
                        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                        mVFile =
                            File(
                                activity?.cacheDir.toString() + File.separator + "weber",
                                System.currentTimeMillis().toString() + ".jpg"
                            )

                        // Creates the "weber" folder under the cache directory when it is missing,
                        // so the camera has somewhere to write the JPEG.
                        if (mVFile?.getParentFile() != null && !mVFile?.getParentFile()!!.exists())
                            mVFile?.getParentFile()!!.mkdirs()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(
                                activity!!,
                                activity?.packageName.toString() + ".provider",
                                mVFile!!
                            )

                        } else {
                            fileUri = Uri.fromFile(mVFile)
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                        request = RequestFabric.create(intent)
                        resultMethod(request)

                    }
                    else -> {
                        intent.action = Intent.ACTION_GET_CONTENT
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = acceptTypes
                        val chooserIntent = Intent.createChooser(intent, "File Chooser")
                        request = RequestFabric.create(chooserIntent)
                        resultMethod(request)

                    }
                }
            } else {
                // Without capture, a video type still launches the video recorder, and every other
                // type goes to an ACTION_GET_CONTENT chooser with the joined types as its MIME
                // type.
                when {
                    acceptTypes.contains("video/") -> {
                        intent.action = MediaStore.ACTION_VIDEO_CAPTURE
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        request = RequestFabric.create(intent)
                        resultMethod(request)
                    }
                    else -> {
                        intent.action = Intent.ACTION_GET_CONTENT
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = acceptTypes
                        val chooserIntent = Intent.createChooser(intent, "File Chooser")
                        request = RequestFabric.create(chooserIntent)
                        resultMethod(request)
                    }
                }
            }
        } catch (e: Exception) {
            // If building or launching the intent throws, both callbacks get null so the page's
            // file input is released.
            e.printStackTrace()
            uploadFiles?.onReceiveValue(null)
            uploadFile?.onReceiveValue(null)
        }
    }

    /**
     * 跳转Activity获取返回值
     */
    private fun resultMethod(request: Request): Job {
        // Runs on the main dispatcher in GlobalScope. startForResult suspends until the launched
        // activity returns, and it needs activity to be a FragmentActivity; if the cast fails, the
        // catch below reports null.
        return GlobalScope.launch(Dispatchers.Main) {
            var uris: Array<Uri>? = null
            var uri: Uri? = null
            try {
                val result = (activity as FragmentActivity).startForResult(request)
                // When the result itself is null, neither callback is invoked.
                result?.run {
                    (result.data?.data)?.let {
                        uris = arrayOf((result.data?.data)!!)
                        uri = result.data?.data
                    }
                    // A pending camera file overrides the data Uri, so an image capture always
                    // reports its EXTRA_OUTPUT location.
                    if (fileUri != null) {
                        uris = arrayOf(fileUri!!)
                        uri = fileUri
                    }
                    // With no data and no camera file, for example after a cancel, both callbacks
                    // receive null.
                    uploadFiles?.onReceiveValue(uris)
                    uploadFile?.onReceiveValue(uri)
                }
            } catch (e: Exception) {
                uploadFiles?.onReceiveValue(null)
                uploadFile?.onReceiveValue(null)
            }

        }
    }
}
