/*
 * Shows the drug rows of a chat bubble in a LinearLayout and reuses the row views when the holder
 * is recycled. Call addViewToList(drugs.size()) first to size the rows, then setListData to write
 * each drug's name, specification and image into the visible rows.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.body.DrugDetail;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;

import java.util.List;

/**
 * The drug rows inside a drug-guide bubble: one row per drug, made once and reused as the holder
 * is recycled.
 */
public class DrugGuideListView {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final LinearLayout container;

    public DrugGuideListView(Context context, LayoutInflater inflater, LinearLayout container) {
        this.context = context;
        this.inflater = inflater;
        this.container = container;
    }

    /** Makes sure there are exactly count rows shown. */
    public void addViewToList(int count) {
        // Rows are only ever added, never removed. Surplus rows are hidden below, so a later,
        // longer list can use them again without inflating.
        while (container.getChildCount() < count) {
            container.addView(inflater.inflate(R.layout.listitem_chat_drug_row, container, false));
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    public void setListData(List<DrugDetail> drugs) {
        // The loop stops at the shorter of drugs and existing rows. If addViewToList was not
        // called first, the extra drugs are skipped instead of throwing.
        for (int i = 0; i < drugs.size() && i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            DrugDetail drug = drugs.get(i);
            ((TextView) row.findViewById(R.id.tv_title)).setText(drug.getDrugName() != null ? drug.getDrugName() : drug.getName());
            ((TextView) row.findViewById(R.id.desc_tv)).setText(drug.getSpecification());
            // The image URL is fileServerPath followed by the drug's mainImg. im_default_image is
            // passed along with it.
            OpenActionUtil.loadImage(context, IMGlobal.fileServerPath + drug.getMainImg(), (ImageView) row.findViewById(R.id.image), R.drawable.im_default_image);
        }
    }
}
