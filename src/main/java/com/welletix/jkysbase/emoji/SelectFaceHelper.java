/*
 * Builds the face panel in code, with an eight-column grid holding one cell per entry of
 * EmojiParser.FACES (showing its emoji) followed by a delete cell. The grid replaces every child
 * of the given tool view. Clicks go to the listener set later through setFaceOpreateListener, and
 * until one is set they do nothing.
 */
package com.welletix.jkysbase.emoji;

import android.app.Activity;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The face panel: a grid of the faces and a delete key, put into the chat's face area.
 */
public class SelectFaceHelper {

    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spannableString);

        void onFaceDeleted();
    }

    private OnFaceOprateListener listener;

    public SelectFaceHelper(Activity activity, View toolView) {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(8);
        for (final String[] face : EmojiParser.FACES) {
            grid.addView(cell(activity, face[1], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Hands back the tag rather than the emoji, wrapped so that it draws as
                        // the face, so text inserted into the input keeps the tag for sending.
                        listener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(null, face[0]));
                    }
                }
            }));
        }
        grid.addView(cell(activity, "⌫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaceDeleted();
                }
            }
        }));
        // A tool view that is not a ViewGroup gets nothing, and the grid is then shown nowhere.
        if (toolView instanceof ViewGroup) {
            ((ViewGroup) toolView).removeAllViews();
            ((ViewGroup) toolView).addView(grid);
        }
    }

    private static TextView cell(Activity activity, String text, View.OnClickListener onClick) {
        TextView cell = new TextView(activity);
        cell.setText(text);
        cell.setTextSize(24);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(12, 12, 12, 12);
        cell.setOnClickListener(onClick);
        return cell;
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        this.listener = listener;
    }
}
