/*
 * Checks permissions before an outgoing call: first the floating-window permission, then the
 * camera, microphone and phone-state runtime permissions, and only then does it start the call. In
 * fullscreen mode it opens AVChatKitActivity with its own extras; otherwise it starts
 * AVChatKitService in the foreground directly. Every exit sets RESULT_OK and finishes, so callers
 * must read the boolean result extra to learn whether the call went ahead.
 */
package com.welletix.avchatkit.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welletix.avchatkit.permission.requestPermissionsCoroutine
import com.welletix.avchatkit.service.AVChatKitService
import com.peldebex.avchat.manager.utils.BaseMPermission
import com.welletix.avchatkit.utils.ToastHelper
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AVChatPermissionActivity: AppCompatActivity() {
    /**
     * Read once in onCreate from KEY_IS_FULLSCREEN, false when absent; picks the branch in
     * startForegroundWork.
     */
    var isFullScreen = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFullScreen = intent?.extras?.getBoolean(AVChatKitActivity.KEY_IS_FULLSCREEN) ?: false
        // PermissionUtils checks the floating-window permission; runtime permissions are requested
        // only after it is granted, either now or in the callback.
        if (!PermissionUtils.checkPermission(this)) {
            PermissionUtils.requestPermission( this,object: OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    if (!isOpen){
                        ToastHelper.show(this@AVChatPermissionActivity,"未获取悬浮窗权限，无法发起视频问诊")
                        intent.putExtra("result",false)
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }else{
                        requestPermission()
                    }
                }
            })
        }else{
            requestPermission()
        }
    }

    /**
     * Runs on the main thread so the toasts, setResult and finish calls happen on the UI thread.
     */
    private fun requestPermission() = GlobalScope.launch(Dispatchers.Main){
        // Stays true when nothing is denied, so the call proceeds without prompting.
        var isClose = true

        // 相机 录音 读取设备唯一标识
        val permissionList  = BaseMPermission.getDeniedPermissions(this@AVChatPermissionActivity,
            *arrayOf( Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE))
        // True only for a non-null, non-empty list. Names are appended in a fixed order with a
        // separator between them; for example, denied CAMERA and READ_PHONE_STATE give
        // 相机、通话管理权限未开启.
        if (permissionList?.isNullOrEmpty() == false) {
            val permissionGroup = StringBuilder()
            if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
                permissionGroup.append("话筒")
            }
            if (permissionList.contains(Manifest.permission.CAMERA)) {
                permissionGroup.let {
                    if (it.isNotEmpty()) {
                        it.append("、")
                    }
                    it.append("相机")
                }
            }
            if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                permissionGroup.let {
                    if (it.isNotEmpty()) {
                        it.append("、")
                    }
                    it.append("通话管理")
                }
            }
            val permissionName = permissionGroup.append("权限未开启").toString()
            val isRequest =  this@AVChatPermissionActivity.requestPermissionsCoroutine(
                permissionName,
                "您的${permissionName}，请去系统设置中开启相应权限" ,permissionList)
            // The request's boolean outcome becomes the decision; false leads to the failure exit
            // below.
            isClose = isRequest
        }

        if (isClose) {
            startForegroundWork()
        } else {
            ToastHelper.show(this@AVChatPermissionActivity,"未开启相应权限，无法发起视频")
            intent.putExtra("result",false)
            setResult(Activity.RESULT_OK,intent)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    private fun startForegroundWork()= GlobalScope.launch(Dispatchers.Main) {
        if (isFullScreen) {
            val intentInfo = Intent(this@AVChatPermissionActivity, AVChatKitActivity::class.java)
            // Extras are copied before result is added, so the opened activity receives the
            // original call parameters without the result flag.
            intentInfo.putExtras(intent)
            startActivity(intentInfo)
            intent.putExtra("result",true)
            setResult(Activity.RESULT_OK,intent)
            finish()
            overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        } else {
            // avchat前台服务
            // 启动服务前台化服务，这样页面切换到后台服务也不会被杀死
            val serviceIntent = Intent(this@AVChatPermissionActivity, AVChatKitService::class.java)
            // Same foreground start as AVChatKitActivity.onCreate, used for non-fullscreen calls,
            // where this flow opens no call screen.
            serviceIntent.putExtras(intent)
            ContextCompat.startForegroundService(this@AVChatPermissionActivity, serviceIntent)
            intent.putExtra("result",true)
            setResult(Activity.RESULT_OK,intent)
            finish()
            overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }
    }
}
