/*
 * Carries the pharmacist's profile as a MyInfo beside a Verify that holds one integer status; each
 * part is a plain field set through its setter and stays null until then.
 */
package com.ixrelor.myinfo.model;

import com.welletix.model.BaseModel;
import com.welletix.model.MyInfo;

/**
 * The pharmacist's own profile and the state of its verification.
 */
public class DrInfoPOJO extends BaseModel {
    private MyInfo myinfo;
    private Verify verify;

    public MyInfo getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(MyInfo myinfo) {
        this.myinfo = myinfo;
    }

    public Verify getVerify() {
        return verify;
    }

    public void setVerify(Verify verify) {
        this.verify = verify;
    }

    /**
     * Verify is Serializable on its own; an unset status reads as 0.
     */
    public static class Verify implements java.io.Serializable {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
