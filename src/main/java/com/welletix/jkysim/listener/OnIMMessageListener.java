package com.welletix.jkysim.listener;

import android.os.IInterface;
import android.os.RemoteException;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;

import java.util.List;

/**
 * What the IM core tells a screen, on the main thread: changed sessions, the connection status
 * (0 logged in, 1 logged out) and new or updated messages.
 */
public interface OnIMMessageListener extends IInterface {
    void onSession(List<ChatGroup> sessions) throws RemoteException;

    void onStatusChanged(int status, String text) throws RemoteException;

    void onMessage(List<ChatMessage> messages, int unreadType);
}
