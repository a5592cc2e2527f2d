// Stand-in for the in-house zxing event module (com.libzxing, not published): a scanned code's text and the
// scan's source, posted on EventBus.
package com.libzxing.event;

public class ContentData {
    private String content;
    private String from;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
