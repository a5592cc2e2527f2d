/*
 * Shows a single-choice AlertDialog of category titles and remembers the TemplateTabData picked.
 * Each showDialog builds a new dialog with the previous pick pre-checked. A pick is stored, passed
 * to the listener, and closes the dialog.
 */
package com.welletix.jkysim.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welletix.im.model.TemplateTabData;

import java.util.ArrayList;

/**
 * Picks the category of a new template from the category tabs.
 */
public class SelectTemplateTypeDialog {

    public interface SelectTemplateListener {
        void choseed(TemplateTabData tabData);
    }

    private final Activity activity;
    private final ArrayList<TemplateTabData> tabDatas;
    private SelectTemplateListener mListener;
    private TemplateTabData selected;

    public SelectTemplateTypeDialog(Activity activity, ArrayList<TemplateTabData> tabDatas) {
        this.activity = activity;
        // A null list becomes an empty one, so showDialog shows an empty list instead of throwing.
        this.tabDatas = tabDatas != null ? tabDatas : new ArrayList<TemplateTabData>();
    }

    public void setmListener(SelectTemplateListener listener) {
        this.mListener = listener;
    }

    public TemplateTabData getSelectedTabData() {
        return selected;
    }

    public void showDialog() {
        String[] titles = new String[tabDatas.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabDatas.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setTitle("模版分类")
                .setSingleChoiceItems(titles, tabDatas.indexOf(selected), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pick is stored before the callback runs, so getSelectedTabData
                        // already returns it inside choseed.
                        selected = tabDatas.get(which);
                        if (mListener != null) {
                            mListener.choseed(selected);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
