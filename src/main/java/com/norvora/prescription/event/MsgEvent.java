/*
 * Mutable holder for two message ids that subscribers can read, set through plain getters and
 * setters; either id may be null, and ReadBaseId starts as null explicitly.
 */
package com.norvora.prescription.event;

public class MsgEvent {
    private Long clickedPushId; //点击的消息的pushId 通过本地通知显示的消息
    private Long ReadBaseId = null;  //门诊消息会话列表的消息 置为已读 会话id pushId

    public Long getClickedPushId() {
        return clickedPushId;
    }

    public void setClickedPushId(Long clickedPushId) {
        this.clickedPushId = clickedPushId;
    }

    public Long getReadBaseId() {
        return ReadBaseId;
    }

    public void setReadBaseId(Long readBaseId) {
        ReadBaseId = readBaseId;
    }
}
