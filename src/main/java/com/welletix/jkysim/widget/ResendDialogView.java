/*
 * A popup built in code that asks whether to resend a failed message. It has a prompt, a confirm
 * text and a cancel text. The confirm text gets the caller's listener and tag 100. Cancel only
 * dismisses the popup.
 */
package com.welletix.jkysim.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Asks whether to send a failed message again. The confirm view carries tag 100 and goes to the
 * given click listener; cancel only closes.
 */
public class ResendDialogView extends PopupWindow {

    public ResendDialogView(Activity activity, View.OnClickListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setText("重发该消息？");
        title.setPadding(40, 40, 40, 20);
        content.addView(title);
        TextView confirm = new TextView(activity);
        confirm.setText("重发");
        confirm.setTextColor(0xff4991fd);
        confirm.setPadding(40, 20, 40, 20);
        // With tag 100, a listener shared by several views can tell the confirm tap apart through
        // v.getTag().
        confirm.setTag(100);
        // Confirm does not close the popup here. Closing after a resend is left to the caller's
        // listener.
        confirm.setOnClickListener(listener);
        content.addView(confirm);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(40, 20, 40, 40);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable must be set so that outside taps and the back key can dismiss a
        // PopupWindow on older Android versions. It is transparent so only the white content
        // shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // Together with setFocusable(true), a tap outside the popup closes it and the popup
        // receives key events.
        setOutsideTouchable(true);
    }
}
