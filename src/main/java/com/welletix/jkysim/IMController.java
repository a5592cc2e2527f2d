/*
 * A singleton hub between the IM core and the screens. Screens register OnIMMessageListener
 * instances, and each notify method posts one task to the main looper that walks the registered
 * listeners. The other fields are hooks the host app sets through the setters. The unread hook
 * starts as a no-op and user info starts as a lookup in UserDBService, while the click and reward
 * hooks start null.
 */
package com.welletix.jkysim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.db.UserDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.listener.UserInfoResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the screens listening to the IM core and the callbacks the host app hands in. Every
 * listener call is made on the main thread.
 */
public class IMController {

    public interface UpdateUnreadListener {
        void updateAppMsgCountByReadGroup(Context context, int readCount);
    }

    public interface UserInfoCallback {
        void getUserInfo(UserInfoResponseCallback callback, long uid);
    }

    public interface OnClickListener {
        /** type 1: an avatar of a ChatMessage; type 3: the patient (data is the patient id). */
        void onClick(int type, Object data);
    }

    public interface TaskRewardCallback {
        void onReward(int type);
    }

    private static final IMController sInstance = new IMController();

    /**
     * Copy-on-write, so iteration sees a snapshot and a listener may register or unregister from
     * inside a callback without disturbing the dispatch in progress.
     */
    private final List<OnIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateUnreadListener updateUnreadListener = new UpdateUnreadListener() {
        @Override
        public void updateAppMsgCountByReadGroup(Context context, int readCount) {
            // Without a host there is no app badge to lower.
        }
    };
    /** Without a host, user info comes from the users the IM module has cached. */
    private UserInfoCallback userInfoCallback = new UserInfoCallback() {
        @Override
        public void getUserInfo(UserInfoResponseCallback callback, long uid) {
            // Answers synchronously, on the calling thread, with the cached user for uid.
            callback.onResponse(UserDBService.getInstance().findUserByUid(uid));
        }
    };
    /**
     * Null until the host sets it, so callers of getOnClickListener and getTaskRewardCallback must
     * check for null.
     */
    private OnClickListener onClickListener;
    private TaskRewardCallback taskRewardCallback;

    public static IMController getInstance() {
        return sInstance;
    }

    public void setOnIMMessageListener(OnIMMessageListener listener) {
        // Null and already-registered listeners are ignored, so registering twice still gives one
        // call per notification.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnIMMessageListener(OnIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void notifySession(final List<ChatGroup> sessions) {
        // The caller's list is only read when the posted task runs, so changes made to it after
        // this call show up in what listeners receive.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnIMMessageListener listener : listeners) {
                    try {
                        // Each listener gets its own ArrayList, so a listener that changes its
                        // copy does not affect the others; a listener that throws is logged and
                        // the rest still run.
                        listener.onSession(new ArrayList<>(sessions));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void notifyMessage(final List<ChatMessage> messages, final int unreadType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnIMMessageListener listener : listeners) {
                    listener.onMessage(new ArrayList<>(messages), unreadType);
                }
            }
        });
    }

    public void notifyStatusChanged(final int status, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnIMMessageListener listener : listeners) {
                    try {
                        listener.onStatusChanged(status, text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public UpdateUnreadListener getUpdateUnreadListener() {
        return updateUnreadListener;
    }

    public void setUpdateUnreadListener(UpdateUnreadListener updateUnreadListener) {
        this.updateUnreadListener = updateUnreadListener;
    }

    public UserInfoCallback getUserInfoCallback() {
        return userInfoCallback;
    }

    public void setUserInfoCallback(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public TaskRewardCallback getTaskRewardCallback() {
        return taskRewardCallback;
    }

    public void setTaskRewardCallback(TaskRewardCallback taskRewardCallback) {
        this.taskRewardCallback = taskRewardCallback;
    }
}
