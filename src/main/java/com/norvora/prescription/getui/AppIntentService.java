/*
 * Receives Getui push callbacks and routes each pass-through payload either into the IM pipeline
 * or into a system notification. onReceiveMessageData sends a feedback receipt, then hands the
 * decoded text to msgHandle on an RxJava io thread. msgHandle parses the text twice: with Gson
 * into PushData to choose the branch, and with org.json to reach the nested data object. Handled
 * payloads are appended to the shared static payloadData buffer. The client id is stored and
 * passed on through GetuiPushUtil.sendSysconfPush, and command results are decoded further only
 * for set-tag and feedback actions.
 */
package com.norvora.prescription.getui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.welletix.action.IMActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkyslog.LogController;
import com.norvora.prescription.login.LoginUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class AppIntentService extends GTIntentService {

    private static final String TAG = "PatientIntentService";
    /**
     * Shared Gson used for the first, loose parse into PushData; chat message bodies are parsed
     * with GsonUtil's instance instead.
     */
    public static final Gson gson = new Gson();
    public static String SOCIAL_LASTEST_DYNAMIC_BROADCAST_ACTION = "cn.dreamplus.wentangdoctor.social.latest.dynamic";
    public static String SOCIAL_UNREAD_MSG_BROADCAST_ACTION = "cn.dreamplus.wentangdoctor.social.unread.message";
    /**
     * Static counter shared by all service instances; it gives repeated test messages distinct
     * text, so the first becomes text-0 and the next text-1.
     */
    private static int cnt = 0;
    /*已处理的推送内容*/
    public static StringBuilder payloadData = new StringBuilder();
    private Intent intentBroadcast = new Intent("cn.dreamplus.wentangdoctor.msgCenter.broadcast");
    private Intent socialLatestDynamicBroadcast = new Intent(SOCIAL_LASTEST_DYNAMIC_BROADCAST_ACTION);
    private Intent socialUnreadMessageBroadcast = new Intent(SOCIAL_UNREAD_MSG_BROADCAST_ACTION);

    @Override
    public void onReceiveMessageData(Context context, final GTTransmitMessage msg) {
        // subscribeOn moves the subscribe body onto Schedulers.io; nothing is emitted, so
        // observeOn changes nothing and the bare subscribe() only triggers the work.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {

                String appid = msg.getAppid();
                String taskid = msg.getTaskId();
                String messageid = msg.getMessageId();
                byte[] payload = msg.getPayload();
                String pkg = msg.getPkgName();
                String cid = msg.getClientId();

                // 发送第三方回执
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The receipt result is only logged; a failed feedback does not stop the payload
                // from being handled.
                JkysLog.e(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
                JkysLog.e(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                        + pkg + "\ncid = " + cid);

                // A null payload is logged and dropped, so msgHandle never receives null text.
                if (payload == null) {
                    JkysLog.e(TAG, "receiver payload = null");
                } else {
                    String data = new String(payload);
                    JkysLog.e(TAG, "receiver payload = " + data);
                    // Only this exact test text gets the counter suffix; JSON payloads pass
                    // through unchanged.
                    if (data.equals("收到一条透传测试消息")) {
                        data = data + "-" + cnt;
                        cnt++;
                    }

                    msgHandle(context, data);
                }
            }
        }).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * Parses one payload and dispatches it: 'im' payloads go to IMActionUtil as ChatMessage
     * objects, and all others become a notification through PushUtil. IM failures are caught
     * inside that branch, so reporting and recording still run. A JSONException, such as a missing
     * 'data' key, skips both.
     */
    private void msgHandle(Context context, String msg) {
        JkysLog.d("GetuiSdkDemo", "receiver payload : " + msg);
        PushData pushData = null;
        try {
            // Gson errors are swallowed and leave pushData null, which ends handling at the check
            // below.
            pushData = gson.fromJson(msg, new TypeToken<PushData>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (pushData == null) {
            return;
        }
        try {
            // The same text is parsed again with org.json because the IM branch needs the nested
            // object back as JSON text for a second, type-specific Gson parse.
            JSONObject obj = new JSONObject(msg);  //格式化为一个json对象
            // Throws when 'data' is absent or not an object, which jumps to the outer catch.
            obj = obj.getJSONObject("data");   //得到一个json对象
            pushData.getData().getType();
            JkysLog.e("IMTAG", "PushReceiver data1=" + obj.toString());
            // Missing data or an empty msgType both yield "", so such payloads take the
            // notification branch.
            String pushMsgType = pushData.getData() != null && !TextUtils.isEmpty(pushData.getData().getMsgType())
                    ? pushData.getData().getMsgType() : "";
            if (pushMsgType.equals("im")) {//对于im消息推送
                LogController.insertLog("event-receive-im");
                try {
                    long uid = BaseCommonUtil.getUid();
                    JkysLog.e("IMTAG", "IM消息0 uid=" + uid);
                    // A uid of 0 or -1000 triggers one restore of login info and a re-read; if the
                    // uid is still -1000, the message is parsed but never delivered.
                    if (uid == 0 || uid == -1000) {
                        LoginUtil.setLoginInfo();
                        uid = BaseCommonUtil.getUid();
                    }
                    JkysLog.e("IMTAG", "IM消息 uid=" + uid);
                    JSONObject data2 = obj.getJSONObject("data");   //得到一个json对象
                    String msgItemDataJson = data2.toString();
                    JkysLog.e("IMTAG", "PushReceiver msgItemDataJson=" + msgItemDataJson);

                    String msgType = data2.getString("type");
                    if (msgType == null) {
                        return;
                    }
                    // A missing 'type' or 'groupMessage' throws JSONException into the inner
                    // catch, which drops the message.
                    int integer = data2.getInt("groupMessage");
                    //获得消息bean的参数化类型
                    Class msgItemDataClass = ChatMessageUtil.getBodyClass(msgType, integer);

                    // Builds the runtime type ChatMessage<Body>, with Body picked from type and
                    // groupMessage, so Gson fills the body with the matching concrete class.
                    TypeToken<?> parameterizedType = TypeToken.getParameterized(ChatMessage.class, msgItemDataClass);
                    //解析消息内容
                    ChatMessage chatMessage = GsonUtil.getGson().fromJson(msgItemDataJson,
                            parameterizedType.getType());
                    if (uid != -1000 && uid != chatMessage.getOwnerId()) { //只处理他人发送的消息
                        IMActionUtil.dealReceiveMsg(context, chatMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { //普通消息
                String msgId = pushData.getData().getPushId();
                LogController.insertLog("event-receive-notification"
                        + "-" + msgId);
                final Intent intent = PushUtil.getIntent(context, pushData);
                PushUtil.send2Notification(context, pushData, intent);//在通知栏显示
            }
            setReport(context, msg, pushData);
            // Locked because payloadData is a shared static StringBuilder and handlers run on io
            // threads; each payload is stored as one newline-terminated line.
            synchronized (payloadData) {
                payloadData.append(msg);
                payloadData.append("\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setReport(Context context, String msg, PushData pushData) {
    }

    /**
     * 个推设置标签回执
     */
    private void setTagResult(SetTagCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();
        String text = "设置标签失败, 未知异常";
        // The code string is read as an integer and mapped to a readable reason. Unlisted codes
        // keep the default unknown-error text, and the outcome is only logged.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        JkysLog.e(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        JkysLog.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        //保存 cid 并发送给服务器
        JkysLog.e("clientId---", clientid + "--");
        // The id is written to the static field and to OpenActionUtil under 'sysconf-push' before
        // sendSysconfPush is called.
        GetuiPushUtil.clientId = clientid;
        OpenActionUtil.put("sysconf-push", clientid);
        GetuiPushUtil.sendSysconfPush(context);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        JkysLog.e(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        JkysLog.e(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        JkysLog.e(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Only actions 10009 (cast to SetTagCmdMessage) and 10006 (cast to FeedbackCmdMessage) are
        // decoded further; any other command is only logged above.
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Both notification callbacks are empty; notifications for pass-through data are raised from
     * msgHandle.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    private void feedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskid = cmdMessage.getTaskId();
        String actionid = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();

        JkysLog.e(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
