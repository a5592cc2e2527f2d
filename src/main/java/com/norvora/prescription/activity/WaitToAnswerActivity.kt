/*
 * Waiting screen shown while a free doctor is sought for a prescription request passed in as JSON
 * under REQUEST_KEY. It polls getLeisureDoctors and asks again every second until a LeisureResult
 * arrives. It then applies for a prescription with that doctor, sends a voip request and places an
 * AV call; on success it registers for EventBus, opens the chat and closes once ImJumpSuccessEvent
 * arrives. A chronometer offers a switch to a text consultation at fixed times, which
 * changeToGraphic sends with this activity as listener, and isTransformGraphic stops the call path
 * once the user has switched.
 */
package com.norvora.prescription.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.welletix.jkysbase.BaseCommonUtil
import com.welletix.jkysbase.GsonUtil
import com.welletix.jkysbase.ZernToast
import com.welletix.jkysbase.listener.GWResponseListener
import com.welletix.jkysbase.listener.GWResponseListenerWIthWeak
import com.welletix.jkysbase.widget.CommonDialog
import com.welletix.jkyswidgetactivity.activity.BaseActivity
import com.zenmetix.nim.helper.AVChatConnection
import com.zenmetix.nim.helper.AvVideoCallManger
import com.norvora.prescription.utils.CommonPermissionUtils
import com.zenmetix.nimlibrary.AVCallCenter
import com.zenmetix.nimlibrary.CallState
import com.zenmetix.nimlibrary.ImJumpSuccessEvent
import com.norvora.prescription.R
import com.norvora.prescription.event.ReLoadIndexEvent
import com.norvora.prescription.info.UserInfoUtil
import com.norvora.prescription.login.LoginHelper
import com.norvora.prescription.model.ApplyPrescriptionData
import com.norvora.prescription.model.ApplyPrescriptionResult
import com.norvora.prescription.model.DoctorValidTimeUtils
import com.norvora.prescription.model.LeisureResult
import com.norvora.prescription.network.PTApiManager
import com.norvora.prescription.tools.IntentUtil
import com.welletix.avchatkit.controll.AVChatController
import com.welletix.avchatkit.controll.AVChatSoundPlayer
import com.welletix.avchatkit.controll.RingerTypeEnum
import com.welletix.avchatkit.module.AVChatControllerCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

class WaitToAnswerActivity: BaseActivity(), View.OnClickListener {

    /**
     * This is set once the user switches to a text consultation; successResult checks it, so
     * responses arriving later no longer start polling or a call.
     */
    var isTransformGraphic: Boolean = false

    /**
     * These are the chronometer texts, in mm:ss form, at which the switch dialog pops up: 50 s and
     * 80 s into the wait.
     */
    private val dialogTime = arrayOf("00:50", "01:20")
    /**
     * It is built on first show, reused after that, and dismissed again in onDestroy.
     */
    private var tipDialog: CommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_answer)
        findViewById<LinearLayout>(R.id.cancel_wait_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.transform_graphic_ll).setOnClickListener(this)
        // This starts the free-doctor query; its response comes back through successResult, which
        // either calls the doctor or queries again after a second.
        this.addRequestDispose(PTApiManager.getLeisureDoctors(this))


        val time:String? = DoctorValidTimeUtils.getInstance().getDoctorValidTime()

        findViewById<TextView>(R.id.tips).setText(time)
        // A missing extra leaves jsonParam null, which makes changeToGraphic do nothing.
        if(intent != null){
            jsonParam = intent.getStringExtra(REQUEST_KEY)
        }else{
            finish()
        }

        if(!LoginHelper.getInstance().isVisitor()) {
            UserInfoUtil.syncUserInfo()
        }


        CommonPermissionUtils.requestOverlayPermission(this)

        findViewById<Chronometer>(R.id.timer)?.start()
        findViewById<Chronometer>(R.id.timer)?.onChronometerTickListener = object : Chronometer.OnChronometerTickListener{
            override fun onChronometerTick(p0: Chronometer?) {

                // The timer is stopped while the dialog is up and "continue waiting" restarts it,
                // so the second threshold can still be reached.
                if(dialogTime.contains(p0?.text)){
                    findViewById<Chronometer>(R.id.timer)?.stop()
                    showDialog()
                }
            }
        }


        // The ringing keeps playing until one of the exit paths calls AVChatSoundPlayer.stop().
        AVChatSoundPlayer.play(RingerTypeEnum.RING)

    }

    private fun showDialog() {
        if(tipDialog == null){
            // These are assigned on the CommonDialog class itself, so the colours and backgrounds
            // set here apply to the dialog built next.
            CommonDialog.importabtTextColor = ContextCompat.getColor(this, R.color.white)
            CommonDialog.importabtTextColorBg = R.drawable.green_comfirm_btn_bg
            CommonDialog.notImportabtTextColorBg = R.drawable.green_cancel_btn_bg
            CommonDialog.notImportabtTextColor = ContextCompat.getColor(this, R.color.zywz_color)
            tipDialog = CommonDialog.Builder()
                    .setImportantPosLeftOrRight(false)
                    .setTitle("转图文问诊")
                    .setDes("当前医生正忙，无法及时接听，建议转图文进行问诊，回复更及时")
                    .setClickListenerfirtst(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            tipDialog?.dissmiss()
                            findViewById<Chronometer>(R.id.timer)?.start()
                        }
                    })
                    .setClickListenersecond(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            tipDialog?.dissmiss()
                            changeToGraphic()
                        }

                    })
                    .setButtonText("继续等待", "直接图文")
                    .setCheckable(false)
                    .build(this)
        }
        tipDialog?.show()
    }

    /**
     * Cancel stops the ring and closes the screen; the other button switches to a text
     * consultation at once.
     */
    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.cancel_wait_ll->{
                AVChatSoundPlayer.stop()
                finish()
            }
            R.id.transform_graphic_ll->{
                changeToGraphic()
            }
            else->{

            }
        }
    }


    private var jsonParam:String? = null
    /**
     * This handles responses to this activity's own requests, told apart by url.
     */
    override fun successResult(body: Serializable?, url: String, rspCode: Int, reqCode: Int) {
        super.successResult(body, url, rspCode, reqCode)



        if("api/drugstore/1.0/get_leisure_doctors" == url){

            // A LeisureResult that arrives while still waiting and not finishing supplies the
            // doctorId for a freshly parsed request; in any other case the query is repeated after
            // 1000 ms unless the user has switched.
            if(body is LeisureResult && !isTransformGraphic && !isFinishing){
                val info = GsonUtil.getCommonGson().fromJson(jsonParam, ApplyPrescriptionData::class.java)
                info.doctorId = body.doctorId

                showLoadDialog()
                // The apply call uses an anonymous listener rather than this activity, so its
                // success places the call directly instead of reaching the wx_apply_prescription
                // branch below.
                PTApiManager.applyPrescription(object : GWResponseListener{
                    override fun errorResult(body: Serializable?, url: String?, rspCode: Int, reqCode: Int) {
                        ZernToast.showToast(applicationContext, "网络错误")
                        hideLoadDialog()
                    }


                    override fun successResult(body: Serializable?, url: String?, rspCode: Int, reqCode: Int) {
                        // It returns early when the base context is gone or the user has switched
                        // to text in the meantime.
                        if(BaseCommonUtil.context == null){
                            return
                        }
                        if(info == null || isTransformGraphic){
                            return
                        }


                        // Before calling, a new AV connection is installed, which doCalling reads
                        // back through AvVideoCallManger.avConnection; the voip request's
                        // callbacks are empty, so its outcome doesn't affect this flow.
                        var apMsg:ApplyPrescriptionResult? = body as ApplyPrescriptionResult?

                        AvVideoCallManger.ChangeAvConnection(AVChatConnection(applicationContext, AVChatController(applicationContext, null)))
                        PTApiManager.voipCall(object : GWResponseListenerWIthWeak<WaitToAnswerActivity>(this@WaitToAnswerActivity){
                            override fun errorResult(body: Serializable?, url: String?, rspCode: Int, reqCode: Int) {

                            }

                            override fun successResult(body: Serializable?, url: String?, rspCode: Int, reqCode: Int) {

                            }

                        }, info.doctorId)
                        // The call info uses the IM group id from the apply result, or 0 when that
                        // is absent.
                        AVCallCenter.sInstance.generateCallInfo(apMsg?.getImGroupId()?:0,AVCallCenter.sInstance.myName?:"", info.name + "的用药咨询")
                        AvVideoCallManger.avConnection!!.avChatController.doCalling(info.doctorId.toString(), null, object: AVChatControllerCallback<AVChatData>() {
                            // On failure the chat opens anyway; 100 ms later the call state is
                            // reset to UnConnected, the connection is cleared and the ring is
                            // stopped as this screen closes.
                            override fun onFailed(code: Int, errorMsg: String?) {

                                ZernToast.showToast(applicationContext, "呼叫失败")
                                IntentUtil.startChatActivity(this@WaitToAnswerActivity, info.doctorId, apMsg?.getImGroupId())
                                Handler().postDelayed(object :Runnable{
                                    override fun run() {
                                        AVCallCenter.sInstance.notificationAllState(CallState.UnConnected)
                                        AvVideoCallManger.ChangeAvConnection(null)
                                        finish()
                                        AVChatSoundPlayer.stop()
                                    }
                                },100)

                            }

                            override fun onSuccess(avChatData: AVChatData?) {
                                val ac = avChatData
                                // The returned call data is stored on both the connection and its
                                // controller.
                                AvVideoCallManger.avConnection!!.avChatData = ac
                                AvVideoCallManger.avConnection!!.avChatController.avChatData = ac
                                AVChatManager.getInstance().setSpeaker(true)
                                try{
                                    AVCallCenter.sInstance.talkingname = info.name + "的用药咨询"
                                }catch (e:Exception){
                                    AVCallCenter.sInstance.talkingname = info.name + "的用药咨询"
                                }

                                // Registration happens only here, so imJumpSuccess is delivered
                                // only after a call has been placed.
                                EventBus.getDefault().register(this@WaitToAnswerActivity)
                                IntentUtil.startChatActivity(this@WaitToAnswerActivity, info.doctorId, apMsg?.getImGroupId())
                                EventBus.getDefault().post(ReLoadIndexEvent())
                            }


                        })

                    }
                }, info, "{}", body.findDepartmentDoctorErrorCode)

            } else if(!isTransformGraphic) {
                findViewById<LinearLayout>(R.id.transform_graphic_ll)?.postDelayed(object : Runnable{
                    override fun run() {
                        addRequestDispose(PTApiManager.getLeisureDoctors(this@WaitToAnswerActivity))
                    }
                }, 1000)

            }
        }else if("api/drugstore/1.0/wx_apply_prescription" == url && body is ApplyPrescriptionResult){
            // This branch is reached by the text-consultation request from changeToGraphic: it
            // opens chat with the returned service user and group, asks the index to reload and
            // closes.
            EventBus.getDefault().unregister(this)

            IntentUtil.startChatActivity(this@WaitToAnswerActivity, body.serviceUserId, body.getImGroupId())
            EventBus.getDefault().post(ReLoadIndexEvent())
            finish()
            AVChatSoundPlayer.stop()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun imJumpSuccess(event: ImJumpSuccessEvent) {
        // The screen closes 100 ms after the chat screen reports it opened, with the call state
        // set to Watting.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                AVCallCenter.sInstance.notificationAllState(CallState.Watting)
                finish()
                AVChatSoundPlayer.stop()
            }
        },100)
    }

    override fun errorResult(body: Serializable?, url: String?, rspCode: Int, reqCode: Int) {
        // This only hides the loading dialog; the leisure-doctor poll is not retried after an
        // error.
        hideLoadDialog()
    }


    /**
     * It does nothing without a request; otherwise it sets the switch flag first, so in-flight
     * call responses are ignored, then re-sends the request with advisoryType 2 and this activity
     * as listener.
     */
    private fun changeToGraphic(){
        if(jsonParam != null) {
            isTransformGraphic = true
            showLoadDialog()
            val info = GsonUtil.getCommonGson().fromJson(jsonParam, ApplyPrescriptionData::class.java)
            info.advisoryType = 2
            PTApiManager.applyPrescription(this, info, "{}", 0)
            AVChatSoundPlayer.stop()
        }
    }


    companion object {
        val REQUEST_KEY = "APPLY_PRESCRIPTION_REQUEST"
    }

    /**
     * Settings.canDrawOverlays needs API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the overlay request's code is handled. The toast reports whether overlay drawing is now
        // allowed.
        if(requestCode == CommonPermissionUtils.REQUEST_CODE_OVER_LAYOUT){
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show()
            }else {
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        // This cleanup runs on every exit, so the earlier stop() calls only end the ring sooner.
        super.onDestroy()

        tipDialog?.dissmiss()

        findViewById<Chronometer>(R.id.timer)?.stop()
        AVChatSoundPlayer.stop()
        EventBus.getDefault().unregister(this)
    }
}
