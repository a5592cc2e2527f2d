/*
 * Response model for PTApiManager.msgList, carrying a list of InformMsg entries on top of
 * ActionBase; the list stays null until set, so callers should check it before iterating.
 */
package com.norvora.prescription.model;

import com.welletix.model.ActionBase;

import java.util.List;

/**
 * 第三方应用收到的消息列表POJO对象
 */
public class MsgListPOJO extends ActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * 消息列表
     */
    private List<InformMsg> informMsgList;

    public List<InformMsg> getInformMsgList() {
        return informMsgList;
    }

    public void setInformMsgList(List<InformMsg> informMsgList) {
        this.informMsgList = informMsgList;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
