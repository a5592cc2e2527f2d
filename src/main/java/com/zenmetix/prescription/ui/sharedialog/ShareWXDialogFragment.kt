/*
 * Shows a bottom-sheet dialog that shares page info to WeChat, either to a chat or to the
 * timeline. newInstance stores the share data as a string argument. onViewCreated parses that
 * argument into HtmlShareInfo, dismissing at once if it is missing, then creates the WeChat API
 * and binds the three buttons. Each share button runs shareWXSession on the IO dispatcher, where
 * it blocks on Glide image loads, then dismisses on the main thread whether or not the share
 * threw.
 */
package com.zenmetix.prescription.ui.sharedialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenmetix.prescription.R
import com.zenmetix.prescription.entity.HtmlShareInfo
import com.zenmetix.prescription.utils.BitmapUtil
import com.zenmetix.prescription.utils.GsonUtils
import com.norvora.common.image.GlideApp
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareWXDialogFragment : BottomSheetDialogFragment() {

    /**
     * Created in onViewCreated; shareWXSession sends nothing while it is still null.
     */
    private var api: IWXAPI? = null

    companion object {
        /**
         * param must be JSON that onViewCreated can parse into HtmlShareInfo.
         */
        fun newInstance(param: String): ShareWXDialogFragment {
            val args = Bundle().apply {
                putString("param", param)
            }
            val fragment = ShareWXDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        //点击外部关闭dialog
        dialog?.setCanceledOnTouchOutside(true)
        val dialogWindow = dialog?.window
        // The window is asserted non-null, and the sheet container's background is set to
        // transparent.
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        ((dialog as BottomSheetDialog).window)!!.findViewById<View>(R.id.design_bottom_sheet)
            .setBackgroundResource(R.color.transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.share_wx_dialogfragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushed each time the view is created, before the share data is checked.
        TrackerController.pushEvent("app-activitypage-share-click")
        val param = arguments?.getString("param")
        val shareInfo = param?.let { GsonUtils.INSTANCE.fromJson(it, HtmlShareInfo::class.java) }
        // A missing argument or a null parse result closes the dialog before any button is bound.
        if (null == shareInfo) {
            dismiss()
            return
        }
        api = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WX_APP_ID", false)
        requireView().findViewById<TextView>(com.norvora.prescription.R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(com.norvora.prescription.R.id.tv_weixinfriend).setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                // runCatching swallows any failure from image loading or sending, so the dialog
                // closes either way. dismissAllowingStateLoss does not throw if state was already
                // saved.
                runCatching { shareWXSession(shareInfo, SendMessageToWX.Req.WXSceneSession) }
                withContext(Dispatchers.Main) {
                    dismissAllowingStateLoss()
                }
            }
        }
        requireView().findViewById<TextView>(com.norvora.prescription.R.id.tv_weixinquan).setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                runCatching { shareWXSession(shareInfo, SendMessageToWX.Req.WXSceneTimeline) }
                withContext(Dispatchers.Main) {
                    dismissAllowingStateLoss()
                }
            }
        }

    }

    /**
     * Appends the current milliseconds to type, or uses the time alone when type is null; for
     * example, "img" at time 1234 gives "img1234".
     */
    @Suppress("SameParameterValue")
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }


    /**
     * Must run off the main thread, because submit().get() blocks until Glide finishes each load.
     */
    fun shareWXSession(shareInfo: HtmlShareInfo, shareType: Int) {
        val msg = WXMediaMessage()
        // With no imgUrl, the message carries no media object or thumbnail, only title and
        // description.
        shareInfo.imgUrl?.let {
            var bmp = GlideApp.with(this)
                .asBitmap()
                .load(shareInfo.imgUrl)
                .submit()
                .get()

            val imgObj = WXImageObject(bmp)
            msg.mediaObject = imgObj
            // A second load center-crops the same image to 48 by 48 pixels for the thumbnail
            // bytes.
            bmp = GlideApp.with(this)
                .asBitmap()
                .load(shareInfo.imgUrl)
                .centerCrop()
                .submit(48, 48).get()
            msg.thumbData = BitmapUtil.bmpToByteArray(bmp)
        }
        // Joins desc and link with a space; a null field appears as the text "null" in the Kotlin
        // string template.
        msg.description = "${shareInfo.desc} ${shareInfo.link}"
        msg.title = shareInfo.title
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = shareType
        // The request goes out only if the API was created.
        api?.sendReq(req)
    }


}
