/*
 * Headless fragment that checks and requests permissions, reports the outcome through
 * RequestPermissionListener and then removes itself. onCreate maps the requested names to Android
 * permissions and registers a RequestPermissionObserver. Each onResume checks what is still
 * missing, then either reports success or launches a request. If the request comes back with any
 * denial, the fragment opens the app's system settings page, and on the next onResume it reports
 * from the permissions granted at that moment.
 */
package com.zenmetix.prescription.ui.permissions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.zenmetix.prescription.callback.RequestPermissionObserver
import timber.log.Timber

/**
 * @Description 请求权限 Fragment
 */
class RequestPermissionsFragment : Fragment() {

    private var permissions: Array<String>? = null
    private var checkPermissions: List<String>? = null

    // 权限请求结果 监听回调
    private var listener: RequestPermissionListener? = null
    private lateinit var requestPermissionObserver: RequestPermissionObserver

    private var requestResult = false
    private var foreverDeniedResult = false

    init {
        // Keeps this instance across configuration changes, so the listener and the flags survive
        // rotation.
        retainInstance = true
    }


    companion object {
        fun newInstance(permissions: Array<String>): RequestPermissionsFragment {
            val bundle = Bundle()
            bundle.putStringArray("permissions", permissions)
            val fragment = RequestPermissionsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = arguments?.getStringArray("permissions")

        // 声明那种权限需要开启定位服务📍
        checkPermissions = permissions?.mapNotNull {
            when (it) {
                "location" -> {
                    Manifest.permission.ACCESS_COARSE_LOCATION
                }
                else -> null
            }
        }

        // 注册结果监听
        requestPermissionObserver = RequestPermissionObserver(
            requireActivity().activityResultRegistry
        ) {
            // Collects every entry whose value is false, so a single denial sends the user to
            // settings.
            val forverDenied = it.entries.filter { !it.value }
            if (forverDenied.isNotEmpty()) {
                // 禁止使用 应以去设置中开启
                foreverDeniedResult = true

                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context?.packageName, null)
                intent.data = uri
                startActivity(intent)
            } else {
                listener?.onRequestLocation(requestCode = 0, true)
                removeFragment()
            }
        }

        lifecycle.addObserver(requestPermissionObserver)

    }


    override fun onResume() {
        super.onResume()
        // Set just before the request is launched, this flag makes the onResume that follows the
        // permission dialog return without checking again.
        if (requestResult) {
            // 当第一次打开app时，request会调用两次 onResume去掉后面的
            requestResult = false
            return
        }
        // 未允许使用的权限
        val ss = checkPermissions?.filter {
            ActivityCompat.checkSelfPermission(
                requireContext(), it
            ) != PackageManager.PERMISSION_GRANTED
        }?.toTypedArray()

        // Set by the result callback after settings was opened. Here requestCode 0 with true means
        // everything is granted, and -1 with false means something is still missing.
        if (foreverDeniedResult) {
            // 从设置页返回后按当前授权状态回调结果
            Timber.d("foreverDeniedResult>>>${ss?.isEmpty()}")
            if (ss != null && ss.isEmpty()) {
                listener?.onRequestLocation(requestCode = 0, true)
                removeFragment()
            } else {
                listener?.onRequestLocation(requestCode = -1, false)
                removeFragment()
            }
            return
        }

        // An empty list, including when no name mapped to a permission, reports success without
        // prompting.
        if (ss != null && ss.isEmpty()) {
            listener?.onRequestLocation(requestCode = 0, true)
            removeFragment()
        } else {
            // 真正request
            requestResult = true
            requestPermissionObserver.requestPermissions(ss!!)
        }


    }

    fun setListener(listener: RequestPermissionListener): RequestPermissionsFragment {
        this.listener = listener
        return this@RequestPermissionsFragment
    }

    interface RequestPermissionListener {
        fun onRequestLocation(requestCode: Int, result: Boolean)
    }

    private fun removeFragment() {
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state.
        parentFragmentManager?.beginTransaction()?.remove(this)
            ?.commitAllowingStateLoss()
    }


}
