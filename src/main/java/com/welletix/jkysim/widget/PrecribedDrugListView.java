package com.welletix.jkysim.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * The drug rows inside a prescription bubble; drawn as the drug-guide rows are.
 */
public class PrecribedDrugListView extends DrugGuideListView {

    public PrecribedDrugListView(Context context, LayoutInflater inflater, LinearLayout container) {
        super(context, inflater, container);
    }
}
