/*
 * Lists a chat's prescriptions in a RecyclerView that shows either all of them or, when collapsed,
 * at most one row. changeExpanded flips the state and calls notifyDataSetChanged so the row count
 * is read again. Each row shows the illness and the order time as a year-month-day date. A tap
 * posts an H5JumpEvent on the default EventBus with the detail page path and the prescription's
 * medId, and whichever subscriber handles that event does the navigation.
 */
package com.welletix.jkysim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.model.event.H5JumpEvent;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysim.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The doctor's prescriptions of this chat above the messages; collapsed it shows the first one.
 * A tap opens the prescription page.
 */
public class IMPrescriptionAdapter extends RecyclerView.Adapter<IMPrescriptionAdapter.Holder> {
    /**
     * Holds no view references, so each bind looks the row's TextViews up by id again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private List<PrescriptionBody> dataList;
    private final Context context;
    private boolean expanded;

    /**
     * dataList is a raw List kept as given; it must hold PrescriptionBody items and must not be
     * null, because getItemCount calls size() on it.
     */
    public IMPrescriptionAdapter(List dataList, Context context, boolean expanded) {
        this.dataList = dataList;
        this.context = context;
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void changeExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    public List getDataList() {
        return dataList;
    }

    /**
     * Replacing the list does not notify the adapter, so the rows change only after the caller
     * triggers a notify.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // Collapsed, min(1, size) gives 0 rows for an empty list and 1 otherwise; with 3
        // prescriptions that is 1 row collapsed and 3 expanded.
        return expanded ? dataList.size() : Math.min(1, dataList.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_im_prescription, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so the click listener can capture it; position stays below getItemCount,
        // which never exceeds the list size.
        final PrescriptionBody prescription = dataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(prescription.getIllness());
        ((TextView) holder.itemView.findViewById(R.id.time)).setText(TimeUtil.getFormatTime(prescription.getOrderTime(), "yyyy年MM月dd日"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new H5JumpEvent("recipe_detail.html?from=gongzuozhan&id=" + prescription.getMedId()));
            }
        });
    }
}
