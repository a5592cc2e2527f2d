/*
 * Shows toasts through ZYToast. The two showToast overloads post to the main looper so they can be
 * called from any thread, while the other methods call ZYToast on the calling thread. The first
 * showToast keeps the last message and the time it was last shown in static fields guarded by
 * slock. It drops a repeat of the same text within one second of its last display.
 */
package com.welletix.jkysbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welletix.welvedex.base.toast.ZYToast;

public class ZernToast {

    public static void showToast(final Context context, final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    synchronized (slock) {
                        long nowTime = System.currentTimeMillis();
                        //相同消息1秒内不重复显示
                        if (!msg.equals(oldMsg)) {
                            ZYToast.toast(context, msg);
                            lastTime = nowTime;
                        } else {
                            // The same text shows again only after more than 1000 ms since it was
                            // last displayed, not since it was last requested.
                            if (msg.equals(oldMsg) && (nowTime - lastTime) > 1000) {
                                ZYToast.toast(context, msg);
                                lastTime = nowTime;
                            }
                        }
                        // Recorded even when the toast is suppressed, so the next call compares
                        // against this text.
                        oldMsg = msg;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showToast(final Context context, final String msg, final int duration, final int yOffset, final int xOffset) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZYToast.toast(context, msg, duration, yOffset, xOffset);
            }
        });
    }

    public static void forceShowToast(final Context context, final String msg, final int duration, final int yOffset, final int xOffset){
        ZYToast.toast(context, msg, duration, yOffset, xOffset);
    }

    public static void showToastForCustom(final Context context, final String msg, final int duration, final int yOffset, final int xOffset,
                          final int topPadding, final int bottomPadding) {
        ZYToast.toast(context, msg, duration, yOffset, bottomPadding);
    }

    public static void showToastCustomView(final Context context, final String msg){
        // Shows the message through the toast_layout layout, with the text going to the toast_tv
        // view.
        ZYToast.getInstance(context).toast(msg, R.layout.toast_layout, R.id.toast_tv);
    }

    public static void showToastCustomView(final Context context){
        showToastCustomView(context, null);
    }

    /**
     * Time of the last toast actually shown by the throttled showToast, in milliseconds.
     */
    private static long lastTime = 0L;
    private static String oldMsg = null;
    /**
     * Zero-length array used only as a monitor for the duplicate check.
     */
    private static final byte[] slock = new byte[0];

}
