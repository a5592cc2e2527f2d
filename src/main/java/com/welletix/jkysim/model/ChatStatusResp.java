package com.welletix.jkysim.model;

import java.io.Serializable;

/**
 * Reply of /api/order-advisory/2.0/store_advisory: whether the consultation is over, and its
 * kind (4 allows a video call).
 */
public class ChatStatusResp implements Serializable {
    private boolean consult;
    private int doctorAdvisoryType;

    public boolean isConsult() {
        return consult;
    }

    public int getDoctorAdvisoryType() {
        return doctorAdvisoryType;
    }
}
