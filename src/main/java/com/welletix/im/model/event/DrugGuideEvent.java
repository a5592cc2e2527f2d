package com.welletix.im.model.event;

import com.welletix.im.model.DrugModel;

import java.util.List;

/**
 * Drugs chosen for a drug guide, to be sent into the open chat.
 */
public class DrugGuideEvent {
    private long id;
    private List<DrugModel> drugList;

    public long getId() {
        return id;
    }

    public List<DrugModel> getDrugList() {
        return drugList;
    }
}
