/*
 * Shows a list of InformMsg notices, one row per message, and reuses inflated rows through a
 * Holder kept in each row's tag. Each row gets an icon, a time, a title, the message text and an
 * unread marker. The icon is loaded from a URL built from the message's icon path. The time shows
 * hours and minutes when the message falls on the same day as nowDay, and a short date otherwise.
 * The marker shows when the status is "0". setData swaps the backing list and redraws. nowDay is
 * fixed when the adapter is built, so setData does not refresh it.
 */
package com.norvora.prescription.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.norvora.prescription.R;
import com.norvora.prescription.model.InformMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MsgCenterListAdapter extends BaseAdapter {

    private Context context;
    private List<InformMsg> informMsgs;
    private SimpleDateFormat simpleMinute = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat simpleDay = new SimpleDateFormat("yy-MM-dd");// 精确到天
    /**
     * Today's date in yy-MM-dd form, taken once in the constructor; every row's date is compared
     * with this string.
     */
    private String nowDay;

    public MsgCenterListAdapter(Context context, List<InformMsg> informMsgs) {
        super();
        this.context = context;
        this.informMsgs = informMsgs;
        nowDay = simpleDay.format(new Date());
    }

    @Override
    public int getCount() {
        return informMsgs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_list_msg, null);
            holder = new Holder();
            holder.imgHeadIcon = (ImageView) convertView.findViewById(R.id.img_headicon);
            holder.imgUnread = (ImageView) convertView.findViewById(R.id.img_unread);
            holder.tvNoticeTitle = (TextView) convertView.findViewById(R.id.tv_notice_title);
            holder.tvNoticeTime = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.tvNoticeDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // position indexes informMsgs directly, so the list must not change size without setData
        // or notifyDataSetChanged.
        InformMsg informMsg = informMsgs.get(position);

        //设置头像
        if (!TextUtils.isEmpty(informMsg.getIconUrl())) {
            String url = "http://static-image.example" + informMsg.getIconUrl();
            OpenActionUtil.loadImage(context, url, holder.imgHeadIcon, R.drawable.default_bg_border);
        } else {
            holder.imgHeadIcon.setImageResource(R.drawable.default_bg_border);
            holder.imgHeadIcon.setTag(R.id.glide_iv_tag, "" + informMsg.getInformId());
        }

        //设置时间
        try {

            // A value with more than 10 digits is taken as milliseconds, otherwise as seconds
            // times 1000: 1700000000 (10 digits) becomes 1700000000000 ms, while 1700000000000 (13
            // digits) is used as is.
            String informTime = "" + informMsg.getAddTime();
            long realTime = informTime != null && informTime.length() > 10 ? informMsg
                    .getAddTime() : informMsg.getAddTime() * 1000L;

            String time = simpleDay.format(new Date(realTime));
            // Both sides are yy-MM-dd strings, so equality means the same calendar day in the
            // device time zone.
            if (nowDay.equals(time)) {
                // 今天
                time = simpleMinute.format(new Date(realTime));
                holder.tvNoticeTime.setText(time);
            } else {
                holder.tvNoticeTime.setText(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tvNoticeTitle.setText(informMsg.getTitle());
        holder.tvNoticeDesc.setText(informMsg.getInformText());

        String status;
        // A null status makes toString throw; the catch maps that to "0", so a message with no
        // status shows as unread.
        try {
            status = informMsg.getStatus().toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = "0";
        }

        // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or not it
        // is shown.
        if ("0".equals(status)) {
            holder.imgUnread.setVisibility(View.VISIBLE);
        } else {
            holder.imgUnread.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setData(List<InformMsg> informMsgs) {
        this.informMsgs = informMsgs;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the five row views so getView looks them up only when a row is first inflated.
     */
    class Holder {
        ImageView imgHeadIcon;
        ImageView imgUnread;
        TextView tvNoticeTitle;
        TextView tvNoticeTime;
        TextView tvNoticeDesc;
    }
}
