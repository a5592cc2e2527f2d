/*
 * Handles the page's "ocrIdentify" action once camera and storage permission are granted. A
 * coroutine then parses the JSON parameter into OCRParam, suspends on requestOCRForResult and
 * passes the result to the page as success. A permission denial, or any exception during parsing
 * or OCR, is reported to the page as failure.
 */
package com.norvora.prescription.sailer.implementer

import android.Manifest
import android.app.Activity
import android.util.Log
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.welletix.permission.PermissionUtil
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.ui.cardocr.OCRParam
import com.zenmetix.prescription.ui.cardocr.requestOCRForResult
import com.zenmetix.prescription.utils.GsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CardOcrActionHandler : SailerActionHandler() {
    private val PERMISSION_CAMERA = "android.permission.CAMERA"
    override fun handlerUrl(action: String?, param: String?, activity: Activity?, webKit: WebView?, callId: String?): Boolean {
        if ("ocrIdentify" == action) {
            //相机权限申请 用于拍照
            PermissionUtil.requestPermissionAndWork(
                    activity,
                    arrayOf(
                            PERMISSION_CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    false,
                    {
                        // The host activity must be a non-null AppCompatActivity here, otherwise
                        // the cast throws before startOCR runs.
                        startOCR(activity as AppCompatActivity, param,webKit,callId)
                    },
                    {
                        SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit, null)
                    }
            )
            return true
        }
        return false
    }

    private fun startOCR(activity: FragmentActivity?, param: String?, webKit: WebView?, callId: String?): Job {
       // The coroutine is launched on Dispatchers.Main so the OCR request starts from the UI
       // thread. handlerUrl ignores the returned Job.
       return GlobalScope.launch(Dispatchers.Main){
           try {
               val ocrParam =
                   if (param != null) {
                       GsonUtils.INSTANCE.fromJson(param, OCRParam::class.java)
                   } else {
                       null
                   }
               val result =
                   if (activity != null) {
                       activity.requestOCRForResult(
                           ocrParam?.contentType ?: "front",
                               ocrParam?.photoOwnerUid
                       )
                   } else {
                       // With no activity the page still receives a success call, carrying a null
                       // result.
                       null
                   }
               Log.d("IDCardActivity", "${param}-------${result}")
               SailerManagerHelper.sailerProxyHelper
                   ?.jsOnSuccessCallBack(callId, activity, webKit, result)
           }catch (e :Exception){
               SailerManagerHelper.sailerProxyHelper
                   ?.jsOnFailCallBack(callId, activity, webKit)
           }

       }
    }


}
