/*
 * Headless fragment that opens the camera OCR activity and reports its result to a listener as an
 * OCRResult. newInstance stores the content type and owner id as arguments. onCreate reads them
 * back and starts the camera, adding the save path and current user id. onActivityResult reports
 * status 0 with data or 1 otherwise, then removes the fragment. If ocrData is already set when
 * onCreate runs, the fragment removes itself instead of opening the camera.
 */
package com.zenmetix.prescription.ui.cardocr

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.peldebex.mobile.ocr.ui.camera.CameraActivity
import com.peldebex.mobile.ocr.ui.entity.OcrResult
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.App

import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * 请求 OCR 结果的 fragment 类。
 */
class RequestOCRFragment : Fragment(), KodeinAware {

    /**
     * Child container extending the one found from App.INSTANCE, so UserRepository resolves from
     * the app's bindings.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    private val parentKodein by closestKodein(App.INSTANCE)
    private val userInfoRepository: UserRepository by instance()

    private var listener: RequestOCRListener? = null
    private var ocrData: OCRResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its listener and ocrData, across configuration changes.
        retainInstance = true
        if (ocrData == null) {
            fun startCamera(contentType: String?, photoOwnerUid: String?) {
                val intent = Intent(context, CameraActivity::class.java)
                val saveFile = FileUtil.getSaveFile(requireContext())
                intent.putExtra("outputFilePath", saveFile.absolutePath)
                intent.putExtra("photoOwnerUid", photoOwnerUid)
                intent.putExtra("userId",userInfoRepository.uid)
                // Any content type other than "front", including null, is sent as "back". For
                // example, "front" stays "front" and "side" becomes "back".
                intent.putExtra(
                    "contentType",
                    if (ID_CARD_SIDE_FRONT != contentType) "back" else ID_CARD_SIDE_FRONT
                )
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult with code 102.
                startActivityForResult(intent, REQUEST_CODE_CAMERA)
            }
            startCamera(
                arguments?.getString("contentType"),
                arguments?.getString("photoOwnerUid")
            )
        } else {
            removeFragment()
        }
    }

    //设置监听器，在收到识别结果时调用此监听器
    fun setListener(listener: RequestOCRListener):RequestOCRFragment {
        this.listener = listener
        return this
    }

    //从 FragmentManager 中移除 RequestOCRFragment
    private fun removeFragment() {
        ocrData = null
        // Allowing state loss lets removal go through even after the activity has saved its state.
        parentFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs on this fragment's lifecycle scope, so the work is tied to the fragment's
        // lifecycle.
        lifecycleScope.launch {
            // Results with other request codes skip the listener but still reach removeFragment
            // below.
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (resultCode == Activity.RESULT_OK) {
                    if(data != null){
                        val ocrResult = data.getParcelableExtra<OcrResult>("ocrResult")

                        // Number and name come only from the front-side data. The image path and
                        // key come from the top-level data.
                        val idCode = ocrResult?.data?.frontData?.idNo
                        val cardName = ocrResult?.data?.frontData?.name
                        var imagePath = ocrResult?.data?.imagePath
                        val imageKey = ocrResult?.data?.imageKey

                        ocrData = OCRResult(
                            cardNum = idCode,
                            cardName = cardName,
                            imagePath = imagePath,
                            imageKey = imageKey
                        )

                        listener?.onRequestOCR(0, ocrData!!)
                    }else{
                        // Without an intent, failure status 1 is sent along with whatever ocrData
                        // currently holds, possibly null.
                        listener?.onRequestOCR(1, ocrData) }
                } else {
                    listener?.onRequestOCR(1, ocrData)
                }
            }
            removeFragment()
        }
    }

    /**
     * 请求 OCR 结果的回调接口。
     */
    interface RequestOCRListener {

        /**
         * requestCode is a status here, not an activity request code: 0 for success, 1 for
         * failure.
         */
        fun onRequestOCR(requestCode: Int, ocrData: OCRResult?)
    }

    companion object {

        const val REQUEST_CODE_CAMERA = 102
        const val ID_CARD_SIDE_FRONT = "front"

        //创建 RequestOCRFragment 的实例
        fun newInstance(contentType: String,photoOwnerUid: String?):RequestOCRFragment {
            // These keys match the ones onCreate reads when starting the camera.
            val bundle = Bundle()
            bundle.putString("contentType", contentType)
            bundle.putString("photoOwnerUid", photoOwnerUid)
            return RequestOCRFragment().apply {
                arguments = bundle
            }
        }
    }
}
