package com.welletix.jkysbase.emoji;

import android.content.Context;

/**
 * The chat faces: a tag ("[微笑]") in messages, drawn as its emoji character.
 * parseEmoji turns emoji characters typed or received as such into tags.
 */
public class EmojiParser {
    static final String[][] FACES = {
            {"[微笑]", "\uD83D\uDE0A"}, {"[呲牙]", "\uD83D\uDE01"}, {"[大笑]", "\uD83D\uDE02"}, {"[色]", "\uD83D\uDE0D"},
            {"[得意]", "\uD83D\uDE0E"}, {"[调皮]", "\uD83D\uDE1C"}, {"[尴尬]", "\uD83D\uDE05"}, {"[惊讶]", "\uD83D\uDE2E"},
            {"[难过]", "\uD83D\uDE41"}, {"[流泪]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"}, {"[睡]", "\uD83D\uDE34"},
            {"[闭嘴]", "\uD83E\uDD10"}, {"[抱拳]", "\uD83D\uDE4F"}, {"[强]", "\uD83D\uDC4D"}, {"[玫瑰]", "\uD83C\uDF39"}};

    private static EmojiParser sInstance;

    public static synchronized EmojiParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiParser();
        }
        return sInstance;
    }

    public String parseEmoji(String text) {
        if (text == null) {
            return "";
        }
        for (String[] face : FACES) {
            text = text.replace(face[1], face[0]);
        }
        return text;
    }
}
