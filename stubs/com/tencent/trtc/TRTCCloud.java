// Stand-in for Tencent TRTC (LiteAVSDK; it needs native libraries and a media server): called members only.
// One shared instance for one room at a time. With no media server, the other users of the room are
// played by the "remote side" methods at the bottom (a test or the start command calls them). The
// listener hears each event on the main thread, as the SDK's does. No camera or media runs here.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.util.LinkedHashSet;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud instance;

    private TRTCCloudListener listener;
    /** The room this client is in, 0 when none. */
    private int roomId;
    private final Set<String> remoteUsers = new LinkedHashSet<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    private void fire(Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) event.fire(listener);
        });
    }

    private interface Event {
        void fire(TRTCCloudListener listener);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    // Sensors, encoding, capture and rendering: there is no camera, microphone or video here.
    public void setGSensorMode(int mode) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    /** Enters params.roomId; onEnterRoom gets the time it took (ms, > 0), or a negative error code. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        boolean valid = params.roomId > 0 && params.userId != null && !params.userId.isEmpty()
                && params.userSig != null && !params.userSig.isEmpty();
        if (valid) roomId = params.roomId;
        fire(l -> l.onEnterRoom(valid ? Math.max(1, SystemClock.elapsedRealtime() - start) : -3316));
    }

    public void exitRoom() {
        roomId = 0;
        remoteUsers.clear();
        fire(l -> l.onExitRoom(0));
    }

    // ---- the remote side (tests, the start command): the other users of the room ----

    /** userId enters the room this client is in, with camera and microphone on; false when not in a room. */
    public static boolean peerEnterRoom(String userId) {
        TRTCCloud cloud = instance;
        if (cloud == null || cloud.roomId == 0 || !cloud.remoteUsers.add(userId)) return false;
        cloud.fire(l -> {
            l.onRemoteUserEnterRoom(userId);
            l.onUserAudioAvailable(userId, true);
            l.onUserVideoAvailable(userId, true);
        });
        return true;
    }

    /** userId leaves the room; reason 0 is leaving of its own accord. */
    public static boolean peerLeaveRoom(String userId, int reason) {
        TRTCCloud cloud = instance;
        if (cloud == null || !cloud.remoteUsers.remove(userId)) return false;
        cloud.fire(l -> l.onRemoteUserLeaveRoom(userId, reason));
        return true;
    }
}
