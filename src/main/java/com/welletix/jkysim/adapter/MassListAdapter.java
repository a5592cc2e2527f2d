/*
 * Backs a ListView of sent mass messages from an internal list that grows only through add and
 * addList. Neither call notifies the view, so the caller must refresh it afterwards. Each row
 * shows the formatted creation time, a receiver line and the message text.
 */
package com.welletix.jkysim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mass messages sent, each with its receivers and text.
 */
public class MassListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter and never replaced; getList returns this same instance, so changes made
     * through it show after the next refresh.
     */
    private final List<AssistantMessage> list = new ArrayList<>();

    public MassListAdapter(Context context) {
        this.context = context;
    }

    public void add(AssistantMessage message) {
        list.add(message);
    }

    public void addList(List<AssistantMessage> messages) {
        list.addAll(messages);
    }

    public List<AssistantMessage> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AssistantMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not anything taken from the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView supplies one; all three texts are set again
        // below, so nothing from the old row stays visible.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_mass, parent, false);
        AssistantMessage message = list.get(position);
        // The body may be null, and then title and text are blanked. Otherwise the title is the
        // receiver count, a label, then the names, with null names shown as nothing; a count of 3
        // begins "3位收件人：".
        AssistantBody body = message.getBody();
        ((TextView) view.findViewById(R.id.time)).setText(BaseCommonUtil.formatTime(context, message.getCreateDate()));
        ((TextView) view.findViewById(R.id.tv_title)).setText(body == null ? "" : body.getUidCount() + "位收件人：" + (body.getReceiveNames() == null ? "" : body.getReceiveNames()));
        ((TextView) view.findViewById(R.id.text)).setText(body == null ? "" : body.getText());
        return view;
    }
}
