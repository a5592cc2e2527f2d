package com.welletix.jkysim.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welletix.jkysim.IMController;
import com.welletix.jkysim.service.PushService;

/**
 * PushService's main-thread handler. what 0: the connection status changed (arg1 0 logged in,
 * 1 logged out; obj an error text). what 3: the first seconds after login are over, so session
 * updates go back to the short merge delay.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            IMController.getInstance().notifyStatusChanged(msg.arg1, (String) msg.obj);
        } else if (msg.what == 3 && PushService.getInstance() != null) {
            PushService.getInstance().resetMergeMaxDelay();
        }
    }
}
