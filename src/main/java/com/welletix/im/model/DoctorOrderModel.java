package com.welletix.im.model;

import java.io.Serializable;

/**
 * A prescription the doctor has just issued (EventBus event and "doctorOrderModel" extra).
 */
public class DoctorOrderModel implements Serializable {
    private long id;

    public long getId() {
        return id;
    }
}
