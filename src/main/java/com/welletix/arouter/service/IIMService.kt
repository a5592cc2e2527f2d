/*
 * Declares an ARouter provider contract for the instant-messaging module, covering connection
 * control, setup, notifications, mass messages, listeners, unread counts and chat-group lookup.
 * The interface fixes no call order between initIm, connect and the other methods.
 */
package com.welletix.arouter.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.welletix.im.aidl.AssistantMessage
import com.welletix.im.aidl.ChatGroup
import com.welletix.im.aidl.ChatMessage
import com.welletix.im.model.QueryGroupAndJumpModel
import com.welletix.im.model.SendMassMessageByKeyWordsModel
import com.welletix.im.model.SendMassMessageModel
import com.welletix.im.model.SendMassMessageRepeatModel
import com.welletix.im.model.UserInfo

interface IIMService : IProvider {
    //发送心跳
    fun sendBeat()

    //连接
    fun connect()

    //断开连接
    fun disconnect()

    //存储该用户信息
    fun saveUserInfo(userInfo: UserInfo)

    //初始化
    fun initIm(context: Context, appName: String, fileServerPath: String, imHttpPath: String, imWsPath: String, h5Path: String, type: Int, headerAppInfo: String)

    //获取通知ID
    fun getNotificationId(): Array<String?>

    //关闭通知
    fun cancelNotification(context: Context, notificationIdArr: Array<String?>)

    //发送群发消息
    fun sendMassMessage(sendMassMessageModel: SendMassMessageModel)

    /**
     * Takes its own model type, separate from the two other mass-send methods.
     */
    fun sendMassMessageRepeat(model: SendMassMessageRepeatModel)

    //发送群发消息
    fun sendMassMessagesByKeyWords(sendMassMessageModel: SendMassMessageByKeyWordsModel)

    //插入群消息
    fun insertOrUpdateMassGroup(createDate: Long, content: String)

    //插入群消息(群发)
    fun insertMassMessage(massMessage: AssistantMessage)

    /**
     * Listeners come as an untyped array, so the compiler does not check which listener types are
     * accepted. removeListener takes an array of the same shape.
     */
    fun setListener(listeners: Array<Any?>)

    fun removeListener(listeners: Array<Any?>)

    /**
     * Returns a plain Int count rather than a list of messages.
     */
    fun getServiceUnread(): Int

    fun getTotalUnreadFilterService(): Int

    //获取最后一条未读service消息
    fun getLastUnreadServiceGroup(): ChatGroup<Any>

    /**
     * The group is found only by serviceId, and the return type is non-null.
     */
    fun getServiceChatGroup(serviceId: Long): ChatGroup<Any>

    /**
     * Takes a single ChatMessage, so a batch has to be passed one message at a time.
     */
    fun dealReceiveMsg(chatMessage: ChatMessage<Any>)

    //清理多余会话
    fun cleanRepeatGroup()

    /**
     * targetClass is any Class, so nothing in the signature limits it to an Activity.
     */
    fun initNotify(notifyTitle: String, notifyIcon: Int, targetClass: Class<*>)

    /**
     * groupIdstr is nullable, so callers can leave it out and pass only doctorId and patientId.
     */
    fun queryGroupFromDB(doctorId: Long, patientId: Long, groupIdstr: Long?): ChatGroup<Any>

    /**
     * Unlike queryGroupFromDB, this needs a Context and returns nothing.
     */
    fun queryGroupAndJump(context: Context, queryGroupAndJumpModel : QueryGroupAndJumpModel)
}
