package com.welletix.jkysbase.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * Face tags stay in the text ("[微笑]") and are drawn as their emoji, so a message keeps its tags
 * for sending while the chat and the input show faces.
 */
public class ParseEmojiMsgUtil {

    /** Draws a face tag as its emoji. */
    static class FaceSpan extends ReplacementSpan {
        private final String emoji;

        FaceSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }

    /** The text with each face tag drawn as its face. */
    public static SpannableString getExpressionString(Context context, String msg) {
        SpannableString spannable = new SpannableString(msg == null ? "" : msg);
        String text = spannable.toString();
        for (String[] face : EmojiParser.FACES) {
            for (int i = text.indexOf(face[0]); i >= 0; i = text.indexOf(face[0], i + face[0].length())) {
                spannable.setSpan(new FaceSpan(face[1]), i, i + face[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The text to send: the input's tags as they are, and any emoji typed directly as tags. */
    public static String convertToMsg(Editable editable) {
        return EmojiParser.getInstance(null).parseEmoji(editable.toString());
    }
}
