package com.welletix.jkysim.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.jkysim.R;
import com.welletix.jkysim.widget.LimitEditText;
import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;

/**
 * The template title and content editor shared by the add and send/edit screens. A subclass sets
 * its layout in iniView before calling super.iniView.
 */
public abstract class TemplateEditBaseActivity extends BaseActivity {
    protected CustomToolbar customToolbar;
    protected EditText etTitle;
    protected LimitEditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniView();
    }

    protected void iniView() {
        customToolbar = findViewById(R.id.custom_toolbar);
        customToolbar.setBackVisble(true, this);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
    }

    /** The template as typed, trimmed. */
    protected TemplateListBeanEvent getdataFromPage() {
        TemplateListBeanEvent event = new TemplateListBeanEvent();
        event.setTitle(etTitle.getText().toString().trim());
        event.setContent(etContent.getText().toString().trim());
        return event;
    }
}
