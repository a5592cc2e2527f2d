/*
 * Runs the IM websocket as an Android service and routes every incoming frame and every start
 * intent to the shared ServiceManager. Frames come in through msgListener and are decrypted with
 * the AES key once it exists. They are then parsed into a ChatMessage whose body class depends on
 * type and groupMessage. LoginOut and LoginKeep are handled on the listener's thread, and every
 * other type goes to an RxJava io-scheduler task. Reconnects are gated by the isLogout flag, which
 * logout() sets and a LoginSuccess frame clears. onCreate must run first, because it builds
 * mServiceManager with this listener before onStartCommand uses it.
 */
package com.welletix.jkysim.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.welletix.debuglog.DebugLogUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.receiver.ConnectivityChangeReceiver;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.android_websockets.WebSocketClient;
import com.welletix.jkysim.crypto.AESUtil;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.receiver.CallbackHandler;
import com.welletix.jkysim.util.BrandUtils;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkysim.util.MessageNotifyManager;
import com.welletix.jkyslog.LogController;
import com.welletix.network.proxy.GwAppProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service
     * instance is alive.
     */
    private static PushService sInstance;
    private static final String TAG = "PushService";

    /**
     * Intent action names that callers put on the start intent; onStartCommand picks its branch by
     * comparing the intent's action with equals.
     */
    public final static String ACTION_USERINFO_UPDATE = "action_userinfo_update";
    public final static String ACTION_SEND = "action_send";
    public final static String ACTION_SEND_UPDATE_DB = "action_send_update_db";
    public final static String ACTION_SEND_LIST = "action_send_list";
    public final static String ACTION_SECTION_UPDATE = "action_section_update";
    public final static String ACTION_GROUP_STATUS_ACK = "action_group_status_ack";
    public final static String ACTION_CONNECT = "action_connect";
    public final static String ACTION_LOGOUT = "action_logout";
    public final static String ACTION_KEEP_BEAT = "action_keep_beat";

    /**
     * Created on the main looper only the first time onCreate sees it null; this file posts what=0
     * status messages and a delayed what=3 message to it.
     */
    public static CallbackHandler sCallbackHandler;

    public static Context sContext;
    //current chat group id
    public static long curGroupId = -1;
    public static ArrayList<ChatMessage> keyMsgList;

    /**
     * Registered in onCreate for connectivity broadcasts and unregistered in onDestroy.
     */
    private ConnectivityChangeReceiver mReceiver;
    /**
     * Assigned in onCreate from getNewInstance; the network callback falls back to
     * ServiceManager.getInstance if it is still null.
     */
    private ServiceManager mServiceManager;


    /**
     * 用户主动登出时置位，使用该标示符过滤 断线重连的情况
     */
    private boolean isLogout = false;


    /**
     * Socket callbacks: a connect triggers login, and a disconnect or error decides whether to
     * reconnect through errorOrDisconnectProcess.
     */
    WebSocketClient.Listener msgListener = new WebSocketClient.Listener() {

        @Override
        public void onConnect() {
            // Login is sent on every socket connect; the server's LoginSuccess reply then starts
            // the heartbeat in onMessageProcess.
            mServiceManager.login();
        }

        @Override
        public void onDisconnect(int code, String reason) {
            JkysLog.e(TAG, "onDisconnect:--- " + "code=" + code + " reason=" + reason);
            LogController.insertLog("IMTAG-onDisconnect:--- " + "code=" + code + " reason=" + reason);

            // With no network nothing is reset here; the ConnectivityChangeReceiver callback in
            // onCreate starts the reconnect once the network returns.
            if (!NetworkUtil.isNetworkAvailable()) {
                JkysLog.e(TAG, "网络不可用，不需要重连，等待网络状态改变，触发重连");
                LogController.insertLog("IMTAG-网络不可用，不需要重连，等待网络状态改变，触发重连");
            } else {
                errorOrDisconnectProcess(false);//onDisconnect 为正常状态下断开连接，重连不加要
            }
        }

        @Override
        public void onError(final Exception error) {

            DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":抛出异常,重连");

            JkysLog.e(TAG, "onError:---" + error);
            LogController.insertLog("IMTAG-onError:---" + error);

            if (!NetworkUtil.isNetworkAvailable()) {
                JkysLog.e(TAG, "网络不可用，不需要重连，等待网络状态改变，触发重连");
                LogController.insertLog("IMTAG-网络不可用，不需要重连，等待网络状态改变，触发重连");
            } else {
                // A ConnectException means the socket never opened, so keepConnect is false; any
                // other exception, for example a read failure on an open socket, passes true.
                if (error instanceof ConnectException) {
                    errorOrDisconnectProcess(false);//说明没有连接成功，网络有问题
                } else {
                    errorOrDisconnectProcess(true);
                }
            }
        }

        /**
         * error and disconnect 最终处理
         */
        private void errorOrDisconnectProcess(boolean keepConnect) {
            // Both branches clear queued messages and stop the heartbeat, but only the non-logout
            // branch schedules a reconnect; keepConnect is passed straight through to
            // handlerProcessByReConnect.
            if (isLogout) {
                DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":服务器主动断开连接,不再重连");
                LogController.insertLog("IMTAG-服务器主动断开连接,不再重连");
                mServiceManager.removeAllMessage();//清空所有消息记录
                BeetTimer.getInstance().stopBeet();
                //TODO 服务器主动断开链接，通知界面返回登录
            } else {
                DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":异常断开连接,重连");
                LogController.insertLog("IMTAG-异常断开连接,重连");
                mServiceManager.removeAllMessage();//清空所有消息记录
                BeetTimer.getInstance().stopBeet();
                //重新连接 && 登录
                if(keepConnect){
                    mServiceManager.handlerProcessByReConnect(true);
                }else{
                    mServiceManager.handlerProcessByReConnect(false);
                }
            }
        }


        @Override
        public void onMessage(byte[] data) {
            // Binary frames are only logged, decoded with the platform default charset, and never
            // parsed or acknowledged.
            JkysLog.i(TAG, "ThreadName:" + Thread.currentThread().getName() + " onMessage(byte[]) " + new String(data));
        }

        @Override
        public void onMessage(final String data) {

            final String dateString = data;
            JkysLog.i(TAG, "==================MESSAGE：" + dateString);

            //************** 第一层解析 ***************
            onMessagePreProcess(dateString);

        }
    };


    /**
     * @函数名 解析收到消息的预处理，根据type，判断是否是登出 or 心跳处理，其他消息统一处理
     */
    private void onMessagePreProcess(String dateString){

        // Null comes back when the JSON pre-parse fails or the frame has no type; the frame is
        // then dropped without an ack.
        ChatMessage receiveMsg = getReceiveMsg(dateString);

        if (receiveMsg == null) {
            return;
        }

        String type = receiveMsg.getType();

        // Logout and heartbeat replies are handled on the socket callback thread; every other type
        // is handed to otherMsgProcess.
        if (type.equals("LoginOut")) {
            //TODO 登出，退出登录
            logoutProcess();
        } else if (type.equals("LoginKeep")) {
            //TODO 心跳回执
            //更新最后收到的时间，清空队列中的数据
            loginKeepRevProcess();
        } else {
            //TODO 其他的消息，丢到后台线程处理，传递到控制层
            otherMsgProcess(receiveMsg);
        }

    }

    /**
     * @函数名 添加一层子线程处理，把所有消息处理放进去
     */
    private void otherMsgProcess(final ChatMessage receiveMsg){

        // Runs onMessageProcess on the io scheduler so the database work stays off the socket
        // thread; any exception is only logged by backgroundProcess.
        backgroundProcess(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                ChatMessage secRevMsg = receiveMsg;

                onMessageProcess(secRevMsg);

                e.onNext(0);
                e.onComplete();
            }
        });
    }

    /**
     * @函数名 最终的接受消息处理
     */
    private void onMessageProcess(final ChatMessage receiveMsg){

        String type = receiveMsg.getType();

        // For LoginSuccess the queued messages are cleared and the heartbeat started before the
        // common bookkeeping below, so beat tracking begins from this frame.
        if (type.equals("LoginSuccess")) {
            mServiceManager.removeAllMessage();//清空所有消息记录
            BeetTimer.getInstance().startBeet();
        }

        //更新最后收到的时间，清空队列中的数据
        mServiceManager.handlerProcessByBeet();
        //添加有效的收发消息，就消除该条连接断开后的重连任务和标记
        mServiceManager.removeMessagesReConnect();

        // Dispatch order matters: LoginSuccess, Exception and REV never reach dealReceiveMsg, and
        // an ack is sent only when dealReceiveMsg returns true, that is, when ServiceManager did
        // not return -1.
        if (type.equals("LoginSuccess")) {
            //TODO 收到登录成功，通知界面处理
            loginSuccessProcess();
        } else if (type.equals("Exception")) {
            //TODO 异常处理
            exceptionProcess(receiveMsg);
        } else if (type.equals("REV")) {
            //TODO 消息发送成功回执
            revProcess(receiveMsg);
        } else if (dealReceiveMsg(receiveMsg)) {//如果收到了消息 则发送ack
            //TODO 其他收消息处理，发送消息
            mServiceManager.sendAck(receiveMsg);
        }

    }

    /**
     * @函数名 收到消息回执
     */
    private void revProcess(final ChatMessage receiveMsg) {

        // 由客户端消息ID查找本地消息
        // 消息回执时需要更新本地消息
        ChatMessage msg = ChatMessageDBService.getInstance().getChatMessage(receiveMsg.getClientMsgId());

        // Without a local row for this clientMsgId, nothing is updated or dequeued, but the UI is
        // still notified with the receipt itself.
        if (msg != null) {
            // 更新消息状态为已发送状态
            msg.setSent(1);
            // The server-assigned id, creation date, group id and group are copied from the
            // receipt onto the local row before it is saved.
            msg.setServerMsgId(receiveMsg.getServerMsgId());
            msg.setCreateDate(receiveMsg.getCreateDate());
            msg.setGroupId(receiveMsg.getGroupId());
            msg.setChatGroup(receiveMsg.getChatGroup());
            ChatMessageDBService.getInstance().update(msg);
            // 更新分组数据
            ChatGroupDBService.getInstance().update(msg, false, false);

            //收到消息回执，更新待发送队列数据
            mServiceManager.handlerProcessByReceiveRev(msg.getClientMsgId());
        }

        // 通知并修改界面
        nofityMessageReceived(receiveMsg, true);

        //如果回执成功的是用药指导 【DrugGuide】，再插入并推送一条提示消息
        if (msg == null || !msg.getType().equals("DrugGuide")) {
            // Stops here unless the confirmed local message exists and has type DrugGuide.
            return;
        }

        // For a confirmed DrugGuide message a PROMPT text message is created in the same group,
        // stored, shown and folded into the group summary.
        ChatMessage chatMessage = ChatMessageUtil.createChatMessage(
                "PROMPT", msg.getGroupId());

        chatMessage.setSent(1);

        // One past the confirmed message's date makes the prompt sort right after it; a date of
        // 1000 gives the prompt 1001.
        chatMessage.setCreateDate(msg.getCreateDate() + 1);
        chatMessage.setGroupId(msg.getGroupId());
        TextMessageBody textBody = (TextMessageBody)chatMessage.getBody();
        textBody.setText("温馨提示：请患者完善相关检查后仔细查询阅读药物使用方法，适应症、禁忌症、药物不良反应后根据具体情况选择。");

        //TODO 创建完新的Message执行存储、状态更新机制
        ChatMessageDBService.getInstance().insert(chatMessage);
        // 通知并修改界面
        nofityMessageReceived(chatMessage, true);

        // 更新分组数据
        ChatGroup chatGroup = ChatGroupDBService.getInstance().update(chatMessage, false, false);
        // The group row returned by the update is pushed to listeners so the conversation list
        // shows the prompt.
        mServiceManager.groupUpdateNotify(chatGroup);

    }

    /**
     * @名字 心跳回执处理
     */
    private void loginKeepRevProcess(){
        //TODO 更新最后收到的时间，清空队列中的数据
        mServiceManager.handlerProcessByBeet();
        // A heartbeat reply counts as traffic: the last-received time is refreshed and any pending
        // reconnect task is cancelled, as for ordinary messages.
        mServiceManager.removeMessagesReConnect();
    }

    /**
     * @名字 异常消息回执处理
     */
    private void exceptionProcess(final ChatMessage receiveMsg){
        // The pending-send slot is released first, then the local row is marked failed; a code 201
        // receipt is also stored as its own message.
        DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":TYPE_EXCEPTION errMsg=" + receiveMsg.getErrMessage());

        //收到消息回执，更新待发送队列数据
        mServiceManager.handlerProcessByReceiveRev(receiveMsg.getClientMsgId());

        ChatMessage msg = ChatMessageDBService.getInstance().getChatMessage(receiveMsg.getClientMsgId());

        if (msg != null) {
            // Sent status 3 and resend 1 mark the server-rejected message so the UI can offer a
            // manual resend.
            msg.setSent(3);
            msg.setResend(1);//设置重发标示
            ChatMessageDBService.getInstance().update(msg);
            // 通知并修改界面
            nofityMessageReceived(msg, true);
        }

        // A code-201 receipt is saved as a new message; clientMsgId and createDate are taken from
        // the current time so it does not overwrite the rejected original's row.
        if (receiveMsg.getCode() == 201) {
            // code 201：将异常回执作为一条新消息存入本地
            receiveMsg.setClientMsgId(System.currentTimeMillis());
            receiveMsg.setCreateDate(System.currentTimeMillis());
            receiveMsg.setOwnerId(BaseCommonUtil.getUid());
            receiveMsg.setSent(1);

            ChatMessageDBService.getInstance().insert(receiveMsg);
            // 通知并修改界面
            nofityMessageReceived(receiveMsg, true);

        }
    }

    /**
     * @名字 登录成功处理
     */
    private void loginSuccessProcess(){
        DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":登录成功");
        // Clearing the flag re-enables automatic reconnects in errorOrDisconnectProcess.
        isLogout = false;

        // The merge delay stays at 3000 ms during the burst right after login; resetMergeMaxDelay
        // below is the 1000 ms counterpart.
        mServiceManager.setMergeMaxDelay(3000L);
        // 登陆成功后延时三秒,重置合并队列最大延迟时间到小值
        sCallbackHandler
                .sendEmptyMessageDelayed(3,
                        3000L);
        // 通知登录成功
        notifyStatusChanged(0, null);
        // 防止发送消息出现异常导致消息未发送
        // 获取所有发送失败的消息重新发送
        List<ChatMessage> failList = ChatMessageDBService.getInstance().getFailChatMessageList();
        // The loop walks backwards, so three failed messages are handled in index order 2, 1, 0.
        // Empty Text messages are deleted and skipped. Non-Text messages with sent 5 are skipped,
        // while a Text message is never checked for 5. All others are resent with the true flag.
        if (failList != null && failList.size() > 0) {
            // 优先将最新消息发出去
            for (int i = failList.size() - 1; i >= 0; i--) {
                // 空消息直接删除
                if (failList.get(i).getType().equals("Text")) {
                    if (TextUtils.isEmpty(((TextMessageBody) failList.get(i).getBody())
                            .getText())) {
                        ChatMessageDBService.getInstance().remove(failList.get(i));
                        continue;
                    }
                } else if (failList.get(i).getSent() == 5) {//成功率低的，不自动发送重传
                    continue;
                }
                // 发送消息
                mServiceManager.sendMsg(failList.get(i), true);
            }
        }
    }


    /**
     * @函数名 退出登录处理
     */
    private void logoutProcess(){

        // Status code 1 is posted before logout() sets isLogout; forceLogin is then run directly
        // on the main thread, or posted there from any other thread.
        notifyStatusChanged(1, null);
        logout();

        if(BaseCommonUtil.isInMainThread()){
            GwAppProxy.getiGwProxy().forceLogin();
        }else{
            ThreadPoolTools.getInstance().postMainTask(
                    new Runnable() {
                        @Override
                        public void run() {
                            GwAppProxy.getiGwProxy().forceLogin();
                        }
                    }
            );
        }

    }

    /**
     * @menthod getReceiveMsg
     * @description //TODO 预处理接受的消息字符串，转换成 ChatMessage，mark：对于servie的处理，最好不要抛出地层的异常，对于解析异常，最好洗一层
     * @param [receiveMsg]
     * @return ChatMessage，解析失败时为 null
     */
    private ChatMessage getReceiveMsg(String receiveMsg){

        // Returns null on a JSON pre-parse failure or a missing type, so callers only need a null
        // check.
        ChatMessage rstMsg = null;

        //数据解密处理
        if (mServiceManager.AES_KEY != null){//如果存在AES key 说明已经登录，此时需要解密再解析
            // A non-null key means login has completed; frames before that, including the login
            // reply, are parsed as plain text.
            receiveMsg = AESUtil.DecryptIM(receiveMsg, mServiceManager.AES_KEY);
        }

        JkysLog.e(TAG, "onMessage:---" + receiveMsg);

        try {
            JSONObject j = new JSONObject(receiveMsg);
            // The null default turns a missing type into the early return below; a missing
            // groupMessage reads as 0.
            final String type = j.optString("type", null);
            int groupMessage = j.optInt("groupMessage");

            if (type == null) {
                return rstMsg;
            }

            //********** 内层解析 ****************
            Class<?> clz = ChatMessageUtil.getBodyClass(type, groupMessage);
            //将json字符串转换后的ChatMessage 数据（body 为 Object ）转换成参数化类型的ChatMessage （指定参数化类型，直接进行强类型转换）
            TypeToken<?> typeToken = TypeToken.getParameterized(ChatMessage.class, clz);
            // The body class chosen from type and groupMessage is bound through TypeToken, so Gson
            // builds the body as that concrete class instead of a generic map.
            rstMsg = GsonUtil.getGson().fromJson(receiveMsg, typeToken.getType());
            //************第一层结束************
        } catch (JSONException e) {
            // A JSONException from the plain JSONObject pre-parse is logged and leaves rstMsg
            // null.
            e.printStackTrace();
        }

        return rstMsg;
    }

    public static PushService getInstance() {
        return sInstance;
    }

    /**
     * Marks the message received and lets ServiceManager store it. A result of -1 returns false,
     * so no ack is sent; any other result returns true.
     */
    public boolean dealReceiveMsg(final ChatMessage receiveMsg) {

        receiveMsg.setSent(1);

        int result = mServiceManager.dealReceiveMsg(receiveMsg);

        if (result == -1) {
            return false;
        }

        //OWNER_TYPE 公有消息也弹窗 患者 从公有消息中区分出来自己所有消息 OWNER_ID
        if (receiveMsg.getGroupMessage() == 1 || receiveMsg.getMessageFormat() != 1 ||
                IMGlobal.TYPE != IMGlobal.DOCTOR || curGroupId == receiveMsg.getGroupId()) {

            // A notification is considered only when the result is 0 and the brand needs Getui
            // notifications. In a doctor build, a private format-1 message for group 7 while group
            // 5 is open skips this block.
            if (result == 0 && BrandUtils.isNeedGetuiNotification()) {
                sendNotify(receiveMsg);
            }

            return true;
        }

        return true;
    }

    private void sendNotify(ChatMessage chatMessage) {
        JkysLog.e(TAG, "sendNotify");

        // A missing do-not-disturb setting is treated as switched off.
        Boolean donotDisturbDB = IMGlobal.getDonotDisturbOpen();

        if (donotDisturbDB == null) {
            donotDisturbDB = false;
        }

        // No notification is shown for the group currently open, which curGroupId tracks.
        if (chatMessage.getGroupId() != curGroupId) {

            // The notification shows when do-not-disturb is off, or when it is on but the current
            // time is outside its range.
            if (!donotDisturbDB || !IMGlobal.isDonotDisturbRange()) {
                //不在勿扰时间段并且没开勿扰，或者没有开勿扰时间段
                MessageNotifyManager.showMessageNotify(getApplicationContext(), chatMessage, mServiceManager);
            }
        }
    }

    /**
     * The one-argument form defaults updateUI to false; the calls in this file all use the
     * two-argument form with true.
     */
    private void nofityMessageReceived(ChatMessage chatMessage) {
        nofityMessageReceived(chatMessage, false);
    }

    private void nofityMessageReceived(ChatMessage chatMessage, boolean updateUI) {

        mServiceManager.messageUpdateNotify(chatMessage, updateUI);

    }

    /**
     * what=0 carries a status code in arg1: 0 after login success and 1 on server logout in this
     * file. errMessage is null in both calls.
     */
    private void notifyStatusChanged(int code, String errMessage) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = code;
        msg.obj = errMessage;
        JkysLog.d(TAG, "notifyStatusChanged : sCallbackHandler=" + sCallbackHandler);
        JkysLog.d(TAG, "notifyStatusChanged : msg=" + msg);
        sCallbackHandler.sendMessage(msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        JkysLog.e("aidl", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        JkysLog.e(TAG, "PushService onCreate");
        // Static references are published before the receiver is registered, so any callback can
        // already use getInstance and sContext.
        sInstance = this;

        JkysLog.d(TAG, "onCreate");
        sContext = this;

        // When the network returns and ServiceManager reports a live connection, the heartbeat
        // restarts and a beat goes out at once with a reconnect check; otherwise a full connect is
        // started.
        mReceiver = new ConnectivityChangeReceiver(new ConnectivityChangeReceiver.ConnectivityChangeCallback() {
            @Override
            public void onNetworkConnected() {
                if (mServiceManager == null) {
                    mServiceManager = ServiceManager.getInstance();
                }
                if (mServiceManager != null) {
                    Log.e(TAG, "网络状态改变，触发IM connect");
                    if (mServiceManager.isConnected) {
                        BeetTimer.getInstance().startBeet();
                        BeetTimer.getInstance().sendBeetMessage();
                        mServiceManager.handlerProcessByReConnect(true);
                    } else {
                        mServiceManager.connect();
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);

        if (sCallbackHandler == null) {
            sCallbackHandler = new CallbackHandler(getMainLooper());
        }

        //添加获取ServiceManager 实例方法，传入 this，重新设置 ServiceManager 的Context
        mServiceManager = ServiceManager.getNewInstance(this, msgListener);

        //实例化单利BeetTimer
        BeetTimer.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JkysLog.e(TAG, "PushService onDestroy");
        sInstance = null;
        unregisterReceiver(mReceiver);
    }

    private void logout() {
        // Setting the flag first makes the disconnect that follows a logout skip reconnecting.
        isLogout = true;
        LogController.insertLog("IMTAG-logout-登出");
        mServiceManager.removeAllMessage();//清空所有消息记录
        BeetTimer.getInstance().stopBeet();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // A null intent is delivered when the system restarts a sticky service after killing it,
        // so state is reset and a fresh connect is issued.
        if (intent == null) {
            mServiceManager.removeAllMessage();//清空所有消息记录
            BeetTimer.getInstance().stopBeet();
            //TODO 是IM服务被销毁之后，重新启动，初始化过程 onCreate 过程中完成
            mServiceManager.connect();
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        // The chatGroup and isImmediatelyCallback extras are read inside the io task, and the
        // group change is passed to listeners.
        if (ACTION_SECTION_UPDATE.equals(action)) {
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    ChatGroup chatGroup = (ChatGroup) intent.getSerializableExtra("chatGroup");
                    boolean isImmediatelyCallback = intent.getBooleanExtra("isImmediatelyCallback", false);
                    mServiceManager.groupUpdateNotify(chatGroup, isImmediatelyCallback);

                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_LOGOUT.equals(action)) {
            // logout() runs before outConnect so the resulting disconnect is not treated as
            // abnormal.
            logout();
            //TODO logout 登出panda 登出  stopService 页面刚进入需要断开tcp
            mServiceManager.outConnect();
        } else if (ACTION_CONNECT.equals(action)) {
            // A connect starts only when a positive uid and a non-empty token are stored.
            if (BaseCommonUtil.getUid() > 0 && !TextUtils.isEmpty(BaseCommonUtil.getToken())) {
                // login
                //TODO 替代Stopservice 在登陆页面开始websocket连接
                mServiceManager.connect();
            }
        } else if (ACTION_SEND.equals(action)) {
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    // The message comes from the KEY_MSG extra and is sent off the main thread.
                    ChatMessage msg = (ChatMessage) intent.getSerializableExtra("KEY_MSG");
                    mServiceManager.sendMsg(msg);
                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_SEND_UPDATE_DB.equals(action)) {
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    ChatMessage msg = (ChatMessage) intent.getSerializableExtra("KEY_MSG");
                    // Same KEY_MSG extra as ACTION_SEND, passed to the variant that also updates
                    // the database.
                    mServiceManager.sendMsgUpdateDB(msg);
                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_SEND_LIST.equals(action)) {
            // keyMsgList is a static handoff filled by the caller before this action. It is
            // taken and cleared here, then sent in order.
            final ArrayList<ChatMessage> list = keyMsgList;
            // The final local keeps this call's list for the io task even if a caller assigns a
            // new list right away.
            PushService.keyMsgList = null;
            backgroundProcess(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // Sent with the false flag, while the resend after login passes true.
                            mServiceManager.sendMsg(list.get(i), false);
                        }
                    }
                    e.onNext(0);
                    e.onComplete();
                }
            });
        } else if (ACTION_KEEP_BEAT.equals(action)) {
            JkysLog.e(TAG, "action_keep_beat");
            LogController.insertLog("IMTAG-action_keep_beat");
            // lastConnectTime is zeroed before the beat is sent and the reconnect check runs.
            mServiceManager.lastConnectTime = 0;
            BeetTimer.getInstance().sendBeetMessage();
            mServiceManager.handlerProcessByReConnect(true);
        } else if (ACTION_GROUP_STATUS_ACK.equals(action)) {
            // A missing groupId extra falls back to 0 and is still sent as an ack.
            long groupId = intent.getLongExtra("groupId", 0l);
            JkysLog.e(TAG, "action_group_status_ack groupId=" + groupId);
            mServiceManager.sendGroupStatusAck(groupId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void resetMergeMaxDelay() {
        // Public hook that lowers the merge delay to 1000 ms, below the 3000 ms set at login.
        mServiceManager.setMergeMaxDelay(1000L);
    }

    /**
     * Runs op on the io scheduler and ignores its value; errors only reach the logging consumer,
     * so a failing task is logged instead of reaching the default RxJava error handler.
     */
    private void backgroundProcess(ObservableOnSubscribe<Integer> op) {
        Observable.create(op)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        JkysLog.e(TAG, "backgroundProcess error: " + throwable);
                    }
                });
    }
}
