/*
 * Mirrors the push payload's JSON: an outer object whose data holds the push id, texts, target and
 * page arguments. Only content can be changed after building. The inner data field is typed
 * Object, so it can hold either a string or a nested object, and getData returns text in both
 * cases.
 */
package com.norvora.prescription.getui;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 个推透传消息：{"data":{...}}。msgType 为 im 时是 IM 消息，其余为通知
 */
public class PushData implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * targetType：0 回到应用，1 原生页面（targetPage，可带 objectId），2 网页（targetPage 为地址）
     */
    public static class Data implements Serializable {
        private String pushId;
        private String title;
        private String content;
        private int targetType;
        private String targetPage;
        private String objectId;
        // 页面参数：文本，或（IM 消息）一个对象
        private Object data;
        private String type;
        private String msgType;
        private boolean isVideoPush;

        public String getPushId() {
            return pushId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getTargetType() {
            return targetType;
        }

        public String getTargetPage() {
            return targetPage;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getData() {
            // A string or null is returned as it is; any other value, such as the map Gson builds
            // for a nested JSON object, is written back out as JSON text by a new Gson.
            if (data == null || data instanceof String) {
                return (String) data;
            }
            return new Gson().toJson(data);
        }

        public String getType() {
            return type;
        }

        public String getMsgType() {
            return msgType;
        }

        public boolean isVideoPush() {
            return isVideoPush;
        }
    }
}
