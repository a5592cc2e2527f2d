/*
 * Handles push callbacks from the AppIntentService base class. A new client ID is stored and then
 * reported. Each pass-through message is parsed twice: once by Gson into PushData to choose a
 * route, and once as a raw JSONObject to read the nested IM fields. Messages whose msgType is "im"
 * become a chat notification on a high-importance channel carrying the groupId. All other messages
 * are tracked by pushId and handed to PushUtil. Parse and field errors are printed, and the
 * message is dropped.
 */
package com.zenmetix.prescription.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.welletix.action.OpenActionUtil
import com.welletix.jkysbase.BaseCommonUtil
import com.welletix.jkysbase.JkysLog
import com.zenmetix.prescription.R
import com.zenmetix.prescription.ext.sendIMNotification
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.norvora.gettui.AppIntentService
import com.zenmetix.prescription.App
import com.norvora.prescription.getui.GetuiPushUtil
import com.norvora.prescription.getui.PushData
import com.norvora.prescription.getui.PushUtil
import com.norvora.prescription.login.LoginUtil
import org.json.JSONException
import org.json.JSONObject

class PrescriptionIntentService : AppIntentService() {

    /**
     * This is resolved when the service is constructed, so App.INSTANCE must already be set by
     * then.
     */
    private var notificationManager: NotificationManager =
        ContextCompat.getSystemService(App.INSTANCE, NotificationManager::class.java) as NotificationManager

    /**
     * 上报获取到的clientId
     */
    override fun initReceiveClientId(context: Context?, clientid: String?) {
        // clientid is stored and reported as given, with no null check.
        GetuiPushUtil.clientId = clientid
        OpenActionUtil.put("sysconf-push", clientid)
        GetuiPushUtil.sendSysconfPush(context)
    }

    /**
     * 处理透传数据
     */
    override fun msgHandle(context: Context?, data: String) {
        var pushData: PushData? = null
        try {
            // Only JsonSyntaxException is caught here; a malformed payload leaves pushData null,
            // and the check below then returns.
            pushData = gson.fromJson<Any>(
                data,
                object : TypeToken<PushData?>() {}.type
            ) as PushData?
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        // Messages without a data object are ignored, so the code below can read pushData.data.
        if (pushData?.data == null) {
            return
        }
        try {
            Log.d("Prescription", "data:$data")
            // The raw text is parsed again because the IM payload nested under data.data is read
            // field by field rather than through PushData.
            val json = JSONObject(data)
            val msgItemDataJson = json.getJSONObject("data")
            val extraName = pushData!!.data.type
            JkysLog.e("IMTAG", "PushReceiver data1=$msgItemDataJson")
            // A null or empty msgType becomes "", which takes the regular-notification branch.
            val msgTypes = if (pushData.data != null && !TextUtils.isEmpty(pushData.data!!.msgType)) {
                pushData.data!!.msgType
            } else ""
            if (msgTypes == "im") {
                TrackerController.pushEvent("event-receive-im")
                try {
                    var uid = BaseCommonUtil.getUid()
                    JkysLog.e("IMTAG", "IM消息0 uid=$uid")
                    // For uid 0 or -1000, the login info is set again and the uid is re-read; the
                    // uid is used only in the logs that follow.
                    if (uid == 0L || uid == -1000L) {
                        LoginUtil.setLoginInfo()
                        uid = BaseCommonUtil.getUid()
                    }
                    JkysLog.e("IMTAG", "IM消息 uid=$uid")
                    // In the raw JSON, the IM fields sit one level deeper, at data.data.
                    val msgItemDataJson1 = msgItemDataJson.getJSONObject("data")
                    val msgItemData = msgItemDataJson1.toString()
                    JkysLog.e("IMTAG", "PushReceiver msgItemDataJson=$msgItemData")
                    if (null == msgItemDataJson1.getString("type")) {
                        return
                    }
                    // org.json's getLong, getString and getJSONObject throw on a missing key, so
                    // groupId, notify and chatGroup are all required. Any gap lands in the catch
                    // below, and no notification is sent.
                    val groupId = msgItemDataJson1.getLong("groupId")
                    val notify = msgItemDataJson1.getString("notify")
                    val chatGroupJson = msgItemDataJson1.getJSONObject("chatGroup")
                    var groupTitle: String? = null
                    if (chatGroupJson != null) {
                        groupTitle = chatGroupJson.getString("groupTitle")
                    }
                    // This runs on every IM message; re-creating a channel with the same ID does
                    // not duplicate it or reset the importance already set.
                    createChannel("im_message_channel_id", "im_message")
                    // The Elvis fallbacks supply the app name as the title and a fixed default
                    // text whenever a value is null.
                    notificationManager.sendIMNotification(
                        groupTitle ?: App.INSTANCE.getString(R.string.app_name),
                        notify ?: "有一条新的消息", groupId,
                        "im_message_channel_id",
                        App.INSTANCE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Video pushes differ only in having their content replaced with a fixed
                // waiting-call text before taking the same send path.
                if (pushData.data!!.isVideoPush) {
                    TrackerController.pushCustomEvent("event-receive-notification", "push_id", "" + pushData.data!!.pushId)
                    pushData.data!!.content = "您有一条视频等待接听"
                    PushUtil.send2Notification(context,pushData,PushUtil.getIntent(context, pushData))
                } else {
                    TrackerController.pushCustomEvent("event-receive-notification", "push_id", "" + pushData.data!!.pushId)
                    PushUtil.send2Notification(context,pushData, PushUtil.getIntent(context, pushData))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only on API 26 and later, where notifications need a channel; on earlier versions, nothing
     * is created and the channel ID goes unused.
     */
    private fun createChannel(channelId: String, channelName: String) {
        // 创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.lightColor = Color.GREEN
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
