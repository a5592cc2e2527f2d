package com.welletix.jkysim.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welletix.jkysim.widget.DrugGuideListView;
import com.welletix.jkysim.widget.PrecribedDrugListView;

/**
 * A chat row; drug-guide and prescription rows also keep their drug list.
 */
public class CustomChatViewHolder extends BaseViewHolder {
    public DrugGuideListView drugGuideListView;
    public PrecribedDrugListView precribedDrugListView;

    public CustomChatViewHolder(View view) {
        super(view);
    }
}
