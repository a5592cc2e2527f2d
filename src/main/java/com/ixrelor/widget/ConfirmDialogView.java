/*
 * Builds a popup entirely in code: a white vertical column with a title, a message, a confirm row
 * and a cancel row. The caller passes the confirm listener at construction and fills both texts
 * with setContent before showing the popup; the cancel row only dismisses it.
 */
package com.ixrelor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A confirm popup: a title and a message (setContent), a confirm button that goes to the given click
 * listener and a cancel button that only closes.
 */
public class ConfirmDialogView extends PopupWindow {
    private final TextView titleTv;
    private final TextView contentTv;

    public ConfirmDialogView(Context context, View.OnClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.CENTER);
        titleTv = new TextView(context);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setPadding(40, 40, 40, 20);
        root.addView(titleTv);
        contentTv = new TextView(context);
        contentTv.setPadding(40, 0, 40, 20);
        root.addView(contentTv);
        TextView confirm = new TextView(context);
        confirm.setText("确认");
        confirm.setTextColor(0xff44b85b);
        confirm.setPadding(40, 20, 40, 20);
        // The caller's listener is attached as it is, so a confirm tap does not close the popup by
        // itself; the listener has to call dismiss if the popup should go away.
        confirm.setOnClickListener(listener);
        root.addView(confirm);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(40, 20, 40, 40);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent drawable keeps the popup window itself invisible, so only the white
        // column shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With focus the popup takes key events, so back closes it; together with
        // outside-touchable, a tap outside closes it too.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Note the argument order: the message comes first, then the title.
     */
    public void setContent(String content, String title) {
        contentTv.setText(content);
        titleTv.setText(title);
    }
}
