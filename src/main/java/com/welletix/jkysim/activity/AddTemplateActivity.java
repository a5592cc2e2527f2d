/*
 * Builds a screen for creating a custom template and saving it to the server. `getdataFromPage`
 * takes the title and content from the base class and checks them together with the category
 * chosen in `selectTemplateTypeDialog`. The toolbar's right button sends valid data through the
 * nested `Present` to `MedicalApiManager`. When the save API succeeds, `successResult` posts a
 * `TemplateRequestEvent` carrying the chosen category id and closes the screen. The dialog's
 * selection is shared state: validation, the success handler and the `tvType` label all read it.
 */
package com.welletix.jkysim.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.im.model.SaveTemplateReqBody;
import com.welletix.im.model.TemplateTabData;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.im.model.event.TemplateRequestEvent;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysim.R;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.widget.SelectTemplateTypeDialog;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddTemplateActivity extends TemplateEditBaseActivity implements View.OnClickListener {

    RelativeLayout rlType;

    TextView tvType;
    private SelectTemplateTypeDialog selectTemplateTypeDialog;
    private Present mPresent;

    @Override
    protected TemplateListBeanEvent getdataFromPage() {
        // Returns null to stop the save, either when the title or content is empty or when no
        // category has been picked, so callers must check for null before sending.
        TemplateListBeanEvent templateData = super.getdataFromPage();
        if (TextUtils.isEmpty(templateData.getTitle()) || TextUtils.isEmpty(templateData.getContent())) {
            Toast.makeText(getApplicationContext(), "模版标题和内容不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (selectTemplateTypeDialog == null || selectTemplateTypeDialog.getSelectedTabData() == null) {
            Toast.makeText(getApplicationContext(), "模版分类不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        templateData.setType("自定义");
        // The id field is reused to carry the selected category's `tid`, cast to `int`;
        // `saveTemplate2Servers` later sends it as the request's `typeId`.
        templateData.setId((int) selectTemplateTypeDialog.getSelectedTabData().getTid());
        return templateData;
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_add_template);
        super.iniView();
        // The presenter is created here because both the toolbar listener and the dialog below
        // depend on it.
        mPresent = new Present(this);
        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateListBeanEvent templateData = getdataFromPage();
                if (templateData != null) {
                    mPresent.saveTemplate2Servers(templateData);
                    // The loading dialog appears only when validation passed and a request was
                    // actually sent.
                    showLoadDialog();
                }

            }
        });

        tvType = findViewById(R.id.tv_type);

        rlType = findViewById(R.id.rl_type);
        rlType.requestFocus();
        rlType.setOnClickListener(this);

        // The category list comes from the launching intent under `"tabDatasKey"`, and the dialog
        // receives it as is.
        ArrayList<TemplateTabData> tabDatas = (ArrayList<TemplateTabData>) getIntent().getSerializableExtra("tabDatasKey");

        selectTemplateTypeDialog = new SelectTemplateTypeDialog(this, tabDatas);
        // Registering the presenter as the dialog's listener makes each choice update the `tvType`
        // label through `choseed`.
        selectTemplateTypeDialog.setmListener(mPresent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                selectTemplateTypeDialog.showDialog();
                break;
        }
    }

    @Override
    public void errorResult(Serializable data, String path, int reqCode,int errorCode) {
        super.errorResult(data, path, reqCode,errorCode);
    }

    @Override
    public void successResult(Serializable data, String apiName, int reqCode,int errorCode) {
        super.successResult(data, apiName, reqCode,errorCode);

        //保存成功 ，刷新本地数据，关闭
        if (apiName.equals("api/guide/1.0/md_guide_saveTemplate")) {
            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            TemplateRequestEvent templateRequestEvent = new TemplateRequestEvent();
            // Listeners receive the category id of the saved template, for example to reload that
            // category's list.
            templateRequestEvent.setTypeId((int) selectTemplateTypeDialog.getSelectedTabData().getTid());
            EventBus.getDefault().post(templateRequestEvent);
            finish();
        }
    }

    /**
     * The presenter reaches the activity through `getActivity()`, so each use checks for null.
     */
    private static class Present extends BaseActivityPresent<AddTemplateActivity> implements SelectTemplateTypeDialog.SelectTemplateListener {

        public Present(AddTemplateActivity activity) {
            super(activity);
        }

        @Override
        public void choseed(TemplateTabData tabData) {
            AddTemplateActivity activity = getActivity();
            if (activity != null) {
                activity.tvType.setText(tabData.getTitle());
            }
        }

        public void saveTemplate2Servers(TemplateListBeanEvent templateListBeanEvent) {
            if (templateListBeanEvent != null && getActivity() != null) {
                SaveTemplateReqBody body =
                        new SaveTemplateReqBody();
                body.setTypeId(templateListBeanEvent.getId());
                body.setContent(templateListBeanEvent.getContent());
                body.setTitle(templateListBeanEvent.getTitle());
                MedicalApiManager.getInstance().saveTemplate(getActivity(), body);

            }
        }
    }

}
