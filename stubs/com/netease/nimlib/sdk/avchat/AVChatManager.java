// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
// One local client of the 1-to-1 call service. With no call server, the other side is played by the
// "remote side" methods at the bottom (a test or the start command calls them): the peer calls in,
// answers, hangs up. The SDK's own observers hear each event on the main thread, as the SDK does.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.video.render.IVideoRender;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<Observer<AVChatData>> incomingObservers = new ArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> ackObservers = new ArrayList<>();

    /** Calls not yet ended, by chat id: the other side's data. */
    private final Map<Long, AVChatData> calls = new HashMap<>();
    /** Calls are numbered from 1 in the order they are made, so the start command can name them. */
    private long nextChatId = 1;
    private long currentChatId;
    private boolean rtcEnabled;
    private boolean speaker;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    /** Control commands sent to the other side, as "chatId:command". */
    public final List<String> sentControlCommands = new ArrayList<>();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void observe(List<T> list, T observer, boolean register) {
        list.remove(observer);
        if (register) list.add(observer);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(ackObservers, observer, register);
    }

    /** No control command comes here: the remote side below sends none. */
    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
    }

    /** No other device of this account answers here. */
    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
    }

    public void enableRtc() {
        rtcEnabled = true;
    }

    /** Leaves the channel: no call is current. */
    public void disableRtc() {
        rtcEnabled = false;
        currentChatId = 0;
    }

    /** Engine settings: no media runs here, so they change nothing. */
    public void setParameter(String key, Object value) {
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    // Devices, capture and rendering: there is no camera, speaker or video here.
    public void selectAudioDevice(int device) {
    }

    public void setupVideoCapturer(AVChatCameraCapturer videoCapturer) {
    }

    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isMicrophoneMute() {
        return localAudioMuted;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType) {
    }

    /** False when no such user is in the current call. */
    public boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType) {
        AVChatData call = calls.get(currentChatId);
        return account != null && call != null && account.equals(call.getAccount());
    }

    public long getCurrentChatId() {
        return currentChatId;
    }

    /** Calls account; the call needs RTC on. The callee gets option.extendMessage as extra. */
    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        if (!rtcEnabled || account == null || account.isEmpty()) {
            main(() -> callback.onFailed(rtcEnabled ? 404 : -1));
            return;
        }
        AVChatData data = new AVChatData(nextChatId++, account, option == null ? null : option.extendMessage);
        calls.put(data.getChatId(), data);
        currentChatId = data.getChatId();
        main(() -> callback.onSuccess(data));
    }

    /** Answers an incoming call: the channel is joined and the caller is in it. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        AVChatData call = calls.get(chatId);
        if (call == null || !rtcEnabled) {
            main(() -> callback.onFailed(rtcEnabled ? 404 : -1));
            return;
        }
        currentChatId = chatId;
        main(() -> {
            callback.onSuccess(null);
            established(call);
        });
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        calls.remove(chatId);
        if (currentChatId == chatId) currentChatId = 0;
        main(() -> callback.onSuccess(null));
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        sentControlCommands.add(chatId + ":" + command);
        if (callback != null) main(() -> callback.onSuccess(null));
    }

    private void established(AVChatData call) {
        for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            observer.onJoinedChannel(200, "", "", 0);
            observer.onUserJoined(call.getAccount());
            observer.onCallEstablished();
        }
    }

    // ---- the remote side (tests, the start command): what the peer does ----

    /** The peer calls this client; returns the call the incoming-call observers get. */
    public AVChatData peerCall(String account, String extra) {
        AVChatData data = new AVChatData(nextChatId++, account, extra);
        calls.put(data.getChatId(), data);
        main(() -> {
            for (Observer<AVChatData> observer : new ArrayList<>(incomingObservers)) observer.onEvent(data);
        });
        return data;
    }

    /** The callee of this client's call answers: agree joins the channel, busy or reject end the call. */
    public void peerAck(long chatId, AVChatEventType event) {
        AVChatData call = calls.get(chatId);
        if (call == null) return;
        if (event != AVChatEventType.CALLEE_ACK_AGREE) calls.remove(chatId);
        main(() -> {
            AVChatCalleeAckEvent ack = new AVChatCalleeAckEvent(chatId, call.getAccount(), event);
            for (Observer<AVChatCalleeAckEvent> observer : new ArrayList<>(ackObservers)) observer.onEvent(ack);
            if (event == AVChatEventType.CALLEE_ACK_AGREE && rtcEnabled) established(call);
        });
    }

    /** The other side hangs up. */
    public void peerHangUp(long chatId) {
        AVChatData call = calls.remove(chatId);
        if (call == null) return;
        main(() -> {
            AVChatCommonEvent event = new AVChatCommonEvent(chatId, call.getAccount(), AVChatEventType.PEER_HANG_UP);
            for (Observer<AVChatCommonEvent> observer : new ArrayList<>(hangUpObservers)) observer.onEvent(event);
        });
    }
}
