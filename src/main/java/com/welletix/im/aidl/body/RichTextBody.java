/*
 * Message body with a text string and a list of image strings, both Gson-exposed and read only
 * through getters.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RichTextBody extends BaseBody {
    @Expose
    private String text;
    @Expose
    private List<String> imageList;

    public String getText() {
        return text;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
