package com.welletix.model;

/**
 * The customer services assigned to the user.
 */
public class CstServicePOJO extends BaseModel {

    public static class CstService implements java.io.Serializable {
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
