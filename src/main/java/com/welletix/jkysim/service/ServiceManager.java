package com.welletix.jkysim.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.ChatMessageType;
import com.welletix.im.model.event.MassRefreshEvent;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.android_websockets.WebSocketClient;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.util.ChatMessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The IM session behind PushService: the WebSocket, login, the frames sent (messages, acks,
 * heartbeats, group status), the queue of messages waiting for their REV receipt, reconnects, and
 * passing received messages and changed sessions on to the screens (IMController).
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    /** A heartbeat or reconnect check fails when no frame arrived within this time. */
    private static final long RECONNECT_CHECK_DELAY = 10 * 1000L;
    private static final long RECONNECT_DELAY = 3 * 1000L;
    /** connect() does nothing again within this time of the last attempt. */
    private static final long CONNECT_INTERVAL = 3 * 1000L;

    private static ServiceManager sInstance;
    /** The group whose chat screen is open (0 when none). */
    public static long curGroupId;

    /** Set when the session's frames are encrypted; PushService then decrypts each frame. */
    public String AES_KEY;
    public boolean isConnected;
    public long lastConnectTime;
    public long lastReceiveTime;

    private Context context;
    private WebSocketClient.Listener listener;
    private WebSocketClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Messages sent and not yet acknowledged by a REV, by clientMsgId. */
    private final Map<Long, ChatMessage> sendingQueue = Collections.synchronizedMap(new LinkedHashMap<Long, ChatMessage>());
    private final Map<Long, ChatGroup> pendingGroups = new LinkedHashMap<>();
    private long mergeMaxDelay = 1000L;

    private final Runnable reconnectCheck = new Runnable() {
        @Override
        public void run() {
            JkysLog.e(TAG, "no frame in time, reconnect");
            outConnect();
            lastConnectTime = 0;
            connect();
        }
    };

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    private final Runnable groupNotify = new Runnable() {
        @Override
        public void run() {
            List<ChatGroup> groups;
            synchronized (pendingGroups) {
                groups = new ArrayList<>(pendingGroups.values());
                pendingGroups.clear();
            }
            if (!groups.isEmpty()) {
                IMController.getInstance().notifySession(groups);
            }
        }
    };

    private ServiceManager(Context context, WebSocketClient.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ServiceManager getInstance() {
        return sInstance;
    }

    public static ServiceManager getNewInstance(Context context, WebSocketClient.Listener listener) {
        if (sInstance == null) {
            sInstance = new ServiceManager(context, listener);
        } else {
            sInstance.context = context;
            sInstance.listener = listener;
        }
        return sInstance;
    }

    public synchronized void connect() {
        if (TextUtils.isEmpty(IMGlobal.imWsPath) || BaseCommonUtil.getUid() <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastConnectTime < CONNECT_INTERVAL) {
            return;
        }
        lastConnectTime = now;
        if (client != null) {
            client.disconnect();
        }
        isConnected = false;
        final WebSocketClient.Listener outer = listener;
        client = new WebSocketClient(IMGlobal.imWsPath, new WebSocketClient.Listener() {
            @Override
            public void onConnect() {
                isConnected = true;
                outer.onConnect();
            }

            @Override
            public void onMessage(String message) {
                outer.onMessage(message);
            }

            @Override
            public void onMessage(byte[] data) {
                outer.onMessage(data);
            }

            @Override
            public void onDisconnect(int code, String reason) {
                isConnected = false;
                outer.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception error) {
                isConnected = false;
                outer.onError(error);
            }
        });
        client.connect();
    }

    public synchronized void outConnect() {
        isConnected = false;
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    public void login() {
        ChatMessage login = frame(ChatMessageType.TYPE_LOGIN);
        login.setToken(BaseCommonUtil.getToken());
        login.setDeviceId(DeviceUtil.getDeviceUUID(context));
        send(login);
    }

    public void sendBeat() {
        send(frame(ChatMessageType.TYPE_LOGINKEEP));
    }

    public void sendAck(ChatMessage received) {
        ChatMessage ack = frame(ChatMessageType.TYPE_ACK);
        ack.setServerMsgId(received.getServerMsgId());
        ack.setClientMsgId(received.getClientMsgId());
        ack.setGroupId(received.getGroupId());
        send(ack);
    }

    public void sendGroupStatusAck(long groupId) {
        ChatMessage status = frame(ChatMessageType.TYPE_GROUP_STATUS_ACK);
        status.setGroupId(groupId);
        send(status);
    }

    private ChatMessage frame(String type) {
        ChatMessage msg = new ChatMessage();
        msg.setType(type);
        msg.setOwnerId(BaseCommonUtil.getUid());
        msg.setAppType(String.valueOf(BaseCommonUtil.APP_TYPE));
        msg.setAppVer(DeviceUtil.getAppVer(context));
        msg.setPlatform("Android");
        msg.setCreateDate(System.currentTimeMillis());
        return msg;
    }

    private boolean send(ChatMessage msg) {
        WebSocketClient current = client;
        return current != null && isConnected && current.send(GsonUtil.getGson().toJson(msg));
    }

    public void sendMsg(ChatMessage msg) {
        sendMsg(msg, false);
    }

    /**
     * Queues the message until its REV and writes it to the socket. With updateDB the stored row
     * is marked sending (2) first, as when failed messages are sent again after login.
     */
    public void sendMsg(ChatMessage msg, boolean updateDB) {
        if (updateDB) {
            msg.setSent(2);
            ChatMessageDBService.getInstance().update(msg);
        }
        sendingQueue.put(msg.getClientMsgId(), msg);
        send(msg);
    }

    /** Stores the message (sending) with its session, then sends it. */
    public void sendMsgUpdateDB(ChatMessage msg) {
        msg.setSent(2);
        ChatMessageDBService.getInstance().insertOrUpdateOnlyChatMessage(msg, false);
        groupUpdateNotify(ChatGroupDBService.getInstance().update(msg, false, false));
        sendMsg(msg);
    }

    public void handlerProcessByReceiveRev(long clientMsgId) {
        sendingQueue.remove(clientMsgId);
    }

    public void removeAllMessage() {
        sendingQueue.clear();
        handler.removeCallbacks(reconnectCheck);
        handler.removeCallbacks(reconnect);
    }

    /**
     * keepConnect: the socket is thought open, so only check that some frame comes back soon and
     * reconnect if none does. Otherwise reconnect after a short pause.
     */
    public void handlerProcessByReConnect(boolean keepConnect) {
        removeMessagesReConnect();
        if (keepConnect) {
            handler.postDelayed(reconnectCheck, RECONNECT_CHECK_DELAY);
        } else {
            handler.postDelayed(reconnect, RECONNECT_DELAY);
        }
    }

    public void removeMessagesReConnect() {
        handler.removeCallbacks(reconnectCheck);
        handler.removeCallbacks(reconnect);
    }

    public void handlerProcessByBeet() {
        lastReceiveTime = System.currentTimeMillis();
    }

    public void setMergeMaxDelay(long mergeMaxDelay) {
        this.mergeMaxDelay = mergeMaxDelay;
    }

    /**
     * Stores a message received from the server with its session and tells the screens.
     *
     * @return -1 when it could not be stored (it is then not acknowledged), else the store's result
     * (0 new, 1 updated, 2 unchanged)
     */
    public int dealReceiveMsg(ChatMessage msg) {
        int result = ChatMessageDBService.getInstance().insertOrUpdate(msg, true);
        if (result == -1) {
            return -1;
        }
        boolean unread = result == 0 && msg.getCmd() == 1 && msg.getGroupId() != PushService.curGroupId;
        ChatGroup group = ChatGroupDBService.getInstance().update(msg, unread, true);
        if (msg.getGroupMessage() == 1) {
            AssistantMessage assistantMessage = ChatMessageUtil.createAssistantChatMessage(msg);
            EventBus.getDefault().post(new MassRefreshEvent(assistantMessage));
        }
        groupUpdateNotify(group);
        messageUpdateNotify(msg, true);
        return result;
    }

    public void messageUpdateNotify(ChatMessage msg, boolean updateUI) {
        if (updateUI) {
            List<ChatMessage> messages = new ArrayList<>();
            messages.add(msg);
            IMController.getInstance().notifyMessage(messages, 0);
        }
    }

    public void groupUpdateNotify(ChatGroup chatGroup) {
        groupUpdateNotify(chatGroup, false);
    }

    /**
     * Session changes are merged: they reach the screens together after the merge delay, or at
     * once when asked.
     */
    public void groupUpdateNotify(ChatGroup chatGroup, boolean isImmediatelyCallback) {
        if (chatGroup == null) {
            return;
        }
        synchronized (pendingGroups) {
            pendingGroups.put(chatGroup.getGroupId(), chatGroup);
        }
        handler.removeCallbacks(groupNotify);
        if (isImmediatelyCallback) {
            handler.post(groupNotify);
        } else {
            handler.postDelayed(groupNotify, mergeMaxDelay);
        }
    }
}
