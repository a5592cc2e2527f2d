/*
 * Input filter for text fields that rejects any inserted text matching EMOJI_PATTERN and caps
 * total length at a maximum. It shows a toast with the configured message whenever it blocks or
 * trims input.
 */
package com.welletix.jkyscommon;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;

import com.welletix.jkysbase.ZernToast;

import java.util.regex.Pattern;

public class MyInputFilter implements InputFilter {
    /**
     * Compiled once and shared by all instances. find() looks for a match anywhere in the inserted
     * text, so one matching character rejects the whole insertion.
     */
    public static final Pattern EMOJI_PATTERN = Pattern.compile(
                    "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|" +
                            "[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|" +
                            "[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|" +
                            "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|" +
                            "[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|" +
                            "[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|" +
                            "[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|" +
                            "[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|" +
                            "[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|" +
                            "[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|" +
                            "[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    private int mMax;
    private Context context;
    private String msg;

    /**
     * Uses a fixed default message for both kinds of rejection.
     */
    public MyInputFilter(int max, Context context) {
        this(max, context, "格式不对");
    }

    public MyInputFilter(int max, Context context, String msg) {
        mMax = max;
        this.context = context;
        this.msg = msg;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (EMOJI_PATTERN.matcher(source).find()) {
            ZernToast.showToast(context.getApplicationContext(), msg, Gravity.CENTER, 0, 0);
            return "";
        } else {
            // keep is the room left once the replaced range is removed. With max 10, an
            // 8-character field and nothing selected, keep is 2.
            int keep = mMax - (dest.length() - (dend - dstart));

            if (keep <= 0) {
                ZernToast.showToast(context.getApplicationContext(), msg);
                return "";
            } else if (keep >= end - start) {
                // Null tells the framework to accept the insertion unchanged, while an empty
                // string drops it.
                return null; // keep original
            } else {
                // Turns the allowed count into an end index in source. Inserting 5 characters from
                // index 0 with keep 2 returns the first 2.
                keep += start;
                ZernToast.showToast(context.getApplicationContext(), msg);
                // If the cut would split a surrogate pair, it backs off one char so half a
                // character is never inserted. If that leaves nothing, the insertion is dropped.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    public int getMax() {
        return mMax;
    }
}
