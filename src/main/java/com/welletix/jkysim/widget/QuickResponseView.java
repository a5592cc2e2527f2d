/*
 * Shows a horizontal row of tappable quick answers. Each setData call rebuilds the row from
 * scratch. Tapping an item submits that answer for groupId through IMApiManager.submitAnswer, and
 * the reply reaches the listener given in the same call.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysim.model.QuickAnswerResp;
import com.welletix.jkysim.network.IMApiManager;

/**
 * The shop assistant's quick answers above the chat input: tapping one submits it for the group;
 * the reply goes to the listener (api/drugstore/1.0/submit_answer).
 */
public class QuickResponseView extends LinearLayout {

    public QuickResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(QuickAnswerResp resp, final long groupId, final GWResponseListener listener) {
        // Old items are cleared first, so repeated calls do not pile up. A null answer list leaves
        // the row empty.
        removeAllViews();
        if (resp.getAnswers() == null) {
            return;
        }
        for (final String answer : resp.getAnswers()) {
            TextView item = new TextView(getContext());
            item.setText(answer);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item captures its own answer, plus the groupId and listener of the
                    // setData call that made it.
                    IMApiManager.submitAnswer(groupId, answer, listener);
                }
            });
            addView(item);
        }
    }
}
