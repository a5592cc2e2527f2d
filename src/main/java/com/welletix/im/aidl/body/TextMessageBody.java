/*
 * Message body that carries one Gson-exposed text string, which can be both read and set.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

public class TextMessageBody extends BaseBody {
    @Expose
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
