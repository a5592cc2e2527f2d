/*
 * Handles each incoming call event from the SDK observer and decides whether to open the call
 * screen or answer busy. YXManager.bufferMap, keyed by the chatId string, lets the first-time
 * steps (room-id logging, control command 67 and the receipt events) run once per chatId. The busy
 * check then runs on every callback, duplicates included. It reads
 * PhoneCallStateObserver.stateEnum and YXManager.currentChatId. If it accepts the call, it claims
 * currentChatId before AVChatProfile launches AVChatKitActivity.
 */
package com.peldebex.avchat.yxavchat

import android.text.TextUtils
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.receiver.PhoneCallStateEnum
import com.peldebex.avchat.manager.receiver.PhoneCallStateObserver
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.peldebex.avchat.yxavchat.ui.AVChatKitActivity
import com.peldebex.avchat.yxavchat.utils.AVChatProfile
import com.peldebex.avchat.yxavchat.utils.LogUtils
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.model.AVChatData

class InComingCallObserver : Observer<AVChatData> {
    override fun onEvent(data: AVChatData) {
        val extra = data.extra
        // The latest call's extra and caller account are kept on both log helpers; each new
        // callback overwrites them, even a duplicate.
        LogManager.extraData = extra
        LogUtils.extraData = extra
        LogUtils.sponsorData = data.account
        // 有网络来电打开AVChatKitActivity
        LogUtils.d("来电信息->$data")

        // 首先判断此电话回来，是否为重复回调，如果是，那么便不处理
        var hasObserver = YXManager.bufferMap[data.chatId.toString()]
        // A missing entry (null) and a stored false both count as first sight of this chatId.
        // Entries are only ever set to true here and never removed.
        if (hasObserver != null && hasObserver) {
            // Do nothing
        } else {
            hasObserver = true
            YXManager.bufferMap[data.chatId.toString()] = hasObserver
            // If no avChatDataExtraParse is configured, the safe call yields null, and the blank
            // check below skips the room-id log.
            val extraData = YXManager.config.avChatDataExtraParse?.getZyRoomId(data.extra)

            if (!extraData.isNullOrBlank()) {
                LogUtils.roomId(data.chatId.toString(), extraData)
            }
            // Sent only on the first callback for a chatId, before the busy check below decides
            // anything.
            AVChatManager.getInstance().sendControlCommand(data.chatId, 67.toByte(), null)
            LogUtils.onEvent("videoService.acceptInvitation")
            LogUtils.onEvent("videoService.acceptSourceDataInfo")
            LogUtils.onEvent("videoService.acceptInvitationReceipt")
        }

        // 判断本地无通话
        if (PhoneCallStateObserver.stateEnum == PhoneCallStateEnum.IDLE && (YXManager.currentChatId == 0L || YXManager.currentChatId == data.chatId)
        ) {
            // 判断现在没有运行通话页面
            if (LifecycleManager.getTopActivity() !is AVChatKitActivity && !AVChatProfile.isAVChatting) {
                // Claiming the id before launch rejects other chats as busy. Example:
                // currentChatId 0, call 101 arrives and is accepted, so currentChatId becomes 101.
                // Call 202 then gets command 9. A repeat of 101 passes the check above but stops
                // at the activity test.
                YXManager.currentChatId = data.chatId
                // 发送回馈
                AVChatManager.getInstance().sendControlCommand(data.chatId, 12.toByte(), null)
                // 启动通话
                val extraData = YXManager.config.avChatDataExtraParse?.getDisplayName(data.extra)
                // TextUtils.isEmpty treats null and "" alike, so a missing parser or a missing
                // name both fall back to the local account.
                val displayName = if (TextUtils.isEmpty(extraData)) {
                    YXManager.account
                } else {
                    extraData
                }
                AVChatProfile.launchActivity(data, YXManager.config.avChatDataExtraParse?.getTitle(data.extra), displayName, 0)
            } else {
                // Neither a reply command is sent nor currentChatId changed in this branch.
                LogUtils.onEvent("aVChatControlCommandAlreadyOpen", "TopActivity is AVChatKitActivity or float window is show,AVChatProfile.isAVChatting:${AVChatProfile.isAVChatting}")
            }
        } else {
            // 本地有通话，回复忙线
            LogUtils.onEvent(
                "videoService.acceptLocalLinebusy",
                "本地有通话BUSY，通话状态：${PhoneCallStateObserver.stateEnum},data.chatId:${data.chatId},currentChatId:${YXManager.currentChatId}"
            )
            // The busy case is both logged as an event and uploaded with this call's extra and
            // chatId; currentChatId is left as it was.
            LogUtils.errUpload(extra, "本地有通话BUSY，通话状态：${PhoneCallStateObserver.stateEnum},data.chatId:${data.chatId},currentChatId:${YXManager.currentChatId}", data.chatId)
            AVChatManager.getInstance().sendControlCommand(data.chatId, 9.toByte(), null)
        }
    }
}
