/*
 * Response model for the wx_apply_prescription request sent by PTApiManager.applyPrescription. It
 * adds a result flag, serviceUserId and imGroupId to the fields inherited from ActionBase.
 */
package com.norvora.prescription.model;

import com.welletix.model.ActionBase;

public class ApplyPrescriptionResult extends ActionBase {

    /**
     * result : true
     * serviceUserId : 0
     * imGroupId : 10000020
     */

    private boolean result;
    private long serviceUserId;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getServiceUserId() {
        return serviceUserId;
    }

    public void setServiceUserId(long serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    /**
     * A boxed Long, so it stays null when never set, while the primitive fields above default to
     * false and 0.
     */
    private Long imGroupId;

    public Long getImGroupId() {
        return this.imGroupId;
    }

    public void setImGroupId(Long imGroupId) {
        this.imGroupId = imGroupId;
    }
}
