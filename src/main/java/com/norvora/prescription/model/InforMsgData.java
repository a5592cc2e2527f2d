/*
 * Wraps the argument of a message-centre entry: an outer data object holding a conversation's
 * doctor id and IM group id.
 */
package com.norvora.prescription.model;

import java.io.Serializable;

/**
 * 消息中心消息的参数（informArg）
 */
public class InforMsgData implements Serializable {
    private Info data;

    public Info getData() {
        return data;
    }

    public void setData(Info data) {
        this.data = data;
    }

    /**
     * IM 会话消息的参数
     */
    public static class Info implements Serializable {
        private long doctorId;
        /**
         * Boxed so that an absent group id is null; IntentUtil.startChatActivity opens nothing for
         * null or 0.
         */
        private Long groupId;

        public long getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(long doctorId) {
            this.doctorId = doctorId;
        }

        public Long getGroupId() {
            return groupId;
        }

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }
    }
}
