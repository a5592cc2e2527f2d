/*
 * Edits a template's title and content, then either sends it or saves it, depending on the boolean
 * extra "issend". In send mode a click posts the page's TemplateListBeanEvent on EventBus and
 * closes the screen. In save mode the click sends an UpdateTemplateReqBody through
 * MedicalApiManager instead. On the update reply, successResult posts a TemplateRequestEvent
 * carrying the intent's "typeID" and then closes. Both paths first pass through getdataFromPage,
 * which rejects an empty title or empty content.
 */
package com.welletix.jkysim.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.im.model.TemplateListRespBody;
import com.welletix.im.model.UpdateTemplateReqBody;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.im.model.event.TemplateRequestEvent;
import com.welletix.jkysim.R;
import com.welletix.jkysim.network.MedicalApiManager;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class SendTemplateActivity extends TemplateEditBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    public static final String TEMPLATE_BEAN_KEY = "templateBean";
    private TextView tvSend;
    private TemplateListRespBody.Template templateListBean;
    /**
     * True when the screen sends rather than saves; it defaults to true when the intent has no
     * "issend" extra.
     */
    private boolean issend;
    /**
     * Type id echoed back in the TemplateRequestEvent after a save; it is -1 when the intent
     * carries no "typeID".
     */
    private int typeId;

    @Override
    public void errorResult(Serializable result, String api, int statusCode, int method) {
        super.errorResult(result, api, statusCode, method);
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_send_template);
        super.iniView();
        tvSend = (TextView) findViewById(R.id.tv_send);
        // Focus is requested before the focus listener is attached, so this call does not reach
        // onFocusChange, which would treat it as a send.
        tvSend.requestFocus();
        tvSend.setOnClickListener(this);
        tvSend.setOnFocusChangeListener(this);
        templateListBean = (TemplateListRespBody.Template) getIntent().getSerializableExtra(TEMPLATE_BEAN_KEY);
        issend = getIntent().getBooleanExtra("issend", true);
        typeId = getIntent().getIntExtra("typeID", -1);
        if (issend) {
            tvSend.setText("发送");
        } else {
            tvSend.setText("保存");
        }
        if (templateListBean != null) {
            // For types containing 系统, the content's input filters are replaced by one of length
            // Integer.MAX_VALUE before setMaxEditableLength(200) is applied.
            if(templateListBean.getType().contains("系统")) {
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                etContent.setMaxEditableLength(200);
            }
            etTitle.setText(templateListBean.getTitle());
            etContent.setText(templateListBean.getContent());
        }
    }

    @Override
    public void successResult(Serializable result, String api, int statusCode, int method) {
        super.successResult(result, api, statusCode, method);
        // Only the update reply is handled here; replies from any other API get only the base
        // class handling.
        if (api.equals("api/guide/1.0/md_guide_updateTemplate")) {
            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
            TemplateRequestEvent templateRequestEvent = new TemplateRequestEvent();
            templateRequestEvent.setTypeId(typeId);
            EventBus.getDefault().post(templateRequestEvent);
            finish();
        }
    }

    @Override
    protected TemplateListBeanEvent getdataFromPage() {
        TemplateListBeanEvent templateListBeanEvent = super.getdataFromPage();
        // The title is checked first, so when both fields are empty only the title toast shows. A
        // null return tells onClick to do nothing.
        if (TextUtils.isEmpty(templateListBeanEvent.getTitle())) {
            Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }

        if (TextUtils.isEmpty(templateListBeanEvent.getContent())) {
            Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        return templateListBeanEvent;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(tvSend)) {
            TemplateListBeanEvent templateListBeanEvent = getdataFromPage();
            if(templateListBeanEvent!=null) {
                if (issend) {
                    EventBus.getDefault().post(templateListBeanEvent);
                    Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    UpdateTemplateReqBody updateTemplateReqBody = new UpdateTemplateReqBody();
                    // Save mode needs the template extra, because its id names the template to
                    // update. The reply arrives in successResult or errorResult.
                    updateTemplateReqBody.setId(templateListBean.getId());
                    updateTemplateReqBody.setContent(templateListBeanEvent.getContent());
                    updateTemplateReqBody.setTitle(templateListBeanEvent.getTitle());
                    showLoadDialog();
                    MedicalApiManager.getInstance().updateTemplate(this, updateTemplateReqBody);
                }
            }
        }

    }

    // The send button gaining focus is handled like a click on it
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.equals(tvSend) && hasFocus) {
            onClick(v);
        }

    }
}
