/*
 * Hosts a two-wheel hour and minute picker on top of TwoSelectView, with the wheels filled from
 * static zero-padded lists so each wheel index equals its numeric value. A "H:M" string sets the
 * starting position. When canAfterNow is false, every finished scroll and every OK press checks
 * the chosen time against the current clock time, and a later choice snaps the wheels back to now.
 * OK passes the chosen "HH:mm" time to the listener and dismisses.
 */
package com.ixrelor.widget.wheel;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welletix.jkyswidget.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SugarHourminSelectView extends TwoSelectView {

    /**
     * Used to parse both the chosen time and the current time, so the two always share one
     * pattern.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
    static ArrayList<String> hours = new ArrayList<String>();
    static ArrayList<String> mins = new ArrayList<String>();

    static {
        // One loop of 60 fills both lists: hours get 00 to 23 and minutes get 00 to 59, with
        // values under 10 padded to two digits.
        for (int i = 0; i < 60; i++) {
            if (i <= 23) {
                if (i < 10) {
                    hours.add("0" + i);
                    mins.add("0" + i);
                } else {
                    hours.add(i + "");
                    mins.add(i + "");
                }
            } else {
                mins.add(i + "");
            }
        }
    }

    public SugarHourminSelectView(Context context) {
        super(context, hours, mins);
    }

    public void show(View view, String hourminStr) {
        // Input that does not match one or two digits, a colon, then one or two digits is ignored,
        // and the picker is not shown.
        if (hourminStr != null && hourminStr.matches("\\d{1,2}:\\d{1,2}")) {
            String[] spp = hourminStr.toString().split(":");
            Integer hour = Integer.parseInt(spp[0].trim());
            Integer min = Integer.parseInt(spp[1].trim());
            show(view, hour, min);
        }
    }

    private void setCureentItem(String hourminStr) {
        if (hourminStr != null && hourminStr.matches("\\d{1,2}:\\d{1,2}")) {
            String[] spp = hourminStr.toString().split(":");
            Integer hour = Integer.parseInt(spp[0].trim());
            Integer min = Integer.parseInt(spp[1].trim());
            // Parsed numbers are used directly as wheel indexes, since index n holds the text for
            // n.
            mFirstWheel.setCurrentItem(hour);
            mSecondWheel.setCurrentItem(min);
        }
    }

    @Override
    public void show(View view, Integer firstIndex, Integer secondIndex) {
        super.show(view, firstIndex, secondIndex);
    }

    /**
     * When false, times later than the current clock time are rejected.
     */
    boolean canAfterNow = true;

    public boolean isCanAfterNow() {
        return canAfterNow;
    }

    public void setCanAfterNow(boolean canAfterNow) {
        this.canAfterNow = canAfterNow;
    }

    @Override
    public void onScrollingFinished(WheelView wheelView) {
        super.onScrollingFinished(wheelView);
        // Slashes become colons so that the "HH:mm" pattern can parse the selection.
        String timeStr = getCurrentItemString().replace("/", ":");
        dealTimeAfter(timeStr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            String timeStr = getCurrentItemString().replace("/", ":");
            // A later time blocks OK: the listener is not called and the picker stays open,
            // already reset to now.
            boolean isAfter = dealTimeAfter(timeStr);
            if (isAfter) {
                return;
            }
            if (listener != null) {
                listener.onClickOk(this, getCurrentItemString().replace("/", ":"));
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    // When future times are not allowed and the chosen time is later than now,
    // shows a hint, resets the wheels to the current time and returns true.
    private boolean dealTimeAfter(String timeStr) {
        if (!canAfterNow) {
            try {
                Date currTime = simpleDateFormat.parse(timeStr);
                // Formatting now and parsing it back drops the date and seconds, so only hour and
                // minute are compared. For example, 14:30 chosen at 09:05 counts as later.
                Date nowDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                if (currTime.getTime() > nowDate.getTime()) {
                    Toast.makeText(mContext, "不能超过当前时间", Toast.LENGTH_SHORT).show();
                    timeStr = simpleDateFormat.format(new Date());
                    setCureentItem(timeStr);
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
