/*
 * Wraps one activity entry: a DataEntity with a nested DataEntityChild. getJsonStr writes such an
 * entry back to a JSON string shaped as {"data":{...}} using org.json, with picUrl and deadline
 * nested one level deeper under an inner "data" key.
 */
package com.welletix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentActData {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * dataBean and its child from getData() are both read without null checks, so each must be
     * non-null. The empty-string result covers only a JSONException.
     */
    public static String getJsonStr(DataEntity dataBean){
        String jsonStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // org.json's put removes the key when the value is null, so a null targetPage,
            // readState, picUrl or deadline is left out of the output rather than written as null.
            data.put("targetTab", dataBean.getTargetTab());
            data.put("targetType", dataBean.getTargetType());
            data.put("type", dataBean.getType());
            data.put("targetPage", dataBean.getTargetPage());

            DataEntity.DataEntityChild dataEntityChild = dataBean.getData();
            JSONObject data1 = new JSONObject();
            data1.put("picUrl", dataEntityChild.getPicUrl());
            data1.put("deadline", dataEntityChild.getDeadline());
            data.put("data", data1);
            data.put("readState", dataBean.getReadState());
            jsonObject.put("data", data);
            jsonStr = jsonObject.toString();
        } catch (JSONException e1) {
            // 构建失败时返回空串
        }
        return jsonStr;
    }

    /**
     * The int fields targetTab, type and targetType default to 0 when unset, so getJsonStr always
     * writes them.
     */
    public static class DataEntity {
        private DataEntityChild data;
        private int targetTab;
        private int type;
        private String targetPage;
        private String readState;
        private int targetType;

        public void setData(DataEntityChild data) {
            this.data = data;
        }

        public void setTargetTab(int targetTab) {
            this.targetTab = targetTab;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTargetPage(String targetPage) {
            this.targetPage = targetPage;
        }

        public void setReadState(String readState) {
            this.readState = readState;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public DataEntityChild getData() {
            return data;
        }

        public int getTargetTab() {
            return targetTab;
        }

        public int getType() {
            return type;
        }

        public String getTargetPage() {
            return targetPage;
        }

        public String getReadState() {
            return readState;
        }

        public int getTargetType() {
            return targetType;
        }

        /**
         * picUrl and deadline are both kept as plain text; deadline is not parsed as a date.
         */
        public static class DataEntityChild {
            private String picUrl;
            private String deadline;

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getDeadline() {
                return deadline;
            }
        }
    }
}
