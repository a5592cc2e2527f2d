/*
 * Shows the message templates of one type id in a list, loading them through MedicalApiManager and
 * reloading when a TemplateRequestEvent for the same type arrives or a delete call succeeds. The
 * fragment is its own GWResponseListener, so successResult picks its action by the api URL, and
 * the list response flows into setTemplates, which creates the adapter once and later only swaps
 * its list. Tapping a row either posts a ChooseTemplateEvent or opens SendTemplateActivity,
 * depending on a flag in the host activity's intent. Long-pressing a row that is not a system
 * template opens a dialog to edit or delete it. EventBus registration spans the view's life, from
 * onViewCreated to onDestroyView.
 */
package com.welletix.jkysim.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletix.fragment.BaseTopFragment;
import com.welletix.im.model.TemplateListRespBody;
import com.welletix.im.model.event.ChooseTemplateEvent;
import com.welletix.im.model.event.TemplateRequestEvent;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysim.R;
import com.welletix.jkysim.activity.SendTemplateActivity;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateFragment extends BaseTopFragment implements GWResponseListener {
     RecyclerView recyclerView;
     TemAdapter adapter;
     /**
      * Type id read from the arguments; it filters incoming events and is sent, cast to int, with
      * each list request.
      */
     private long templateid;

    /**
     * Stores the type id under "id" in the arguments so it survives fragment recreation;
     * onViewCreated reads it back from there.
     */
    public static TemplateFragment getInstance(long typeId) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle args = new Bundle();
        args.putLong("id",typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view has a new RecyclerView with no adapter, so the old adapter is dropped
        // and setTemplataDatas builds and attaches a fresh one on the next load.
        adapter = null;
        templateid = getArguments().getLong("id");
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_templates);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The response comes back asynchronously through successResult or errorResult of this
        // fragment.
        MedicalApiManager.getInstance().getTemplateList(TemplateFragment.this, (int)templateid);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated, so no reload event reaches a fragment whose
        // list view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TemplateRequestEvent event) {
        // Several of these fragments can exist, one per type, and only the one whose id matches
        // reloads; an event with type id 3 refreshes only the fragment made by getInstance(3).
        if (templateid==event.getTypeId()) {
            MedicalApiManager.getInstance().getTemplateList(TemplateFragment.this, (int)templateid);
        }
    }

    public void setTemplates(List<TemplateListRespBody.Template> templates) {
        // Copied into a new ArrayList because the adapter takes that type; the adapter then holds
        // this copy, not the caller's list.
        ArrayList<TemplateListRespBody.Template> templateListBeans = new ArrayList<>(templates);
        setTemplataDatas(templateListBeans);
    }

    private void setTemplataDatas(ArrayList<TemplateListRespBody.Template> templates) {
        // The first load creates and attaches the adapter; every later load replaces its list and
        // notifies it.
        if(adapter==null) {
            adapter = new TemAdapter(templates);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else{
            adapter.setTemplateListBeans(templates);
        }
    }


    @Override
    public void successResult(Serializable result, String apiUrl, int statusCode, int headerCode) {
        // A response can arrive after the fragment has detached, when getActivity is null, so it
        // returns before the host is cast to BaseActivity to hide the loading dialog.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity)getActivity()).hideLoadDialog();
        // List and delete requests share this listener, so the URL decides the action; a
        // successful delete triggers a fresh list request so the removed row disappears.
        if (apiUrl.equals("api/guide/1.0/md_guide_templateList")) {
            TemplateListRespBody templateListRespBody = (TemplateListRespBody) result;
            if (templateListRespBody != null) {
                // Only the templates of the first entry in the response list are shown.
                setTemplates(templateListRespBody.getList().get(0).getTemplateList());
            }
        }else if (apiUrl.equals("api/guide/1.0/md_guide_deleteTemplate")) {
            MedicalApiManager.getInstance().getTemplateList(TemplateFragment.this, (int)templateid);
        }
    }

    @Override
    public void errorResult(Serializable result, String apiUrl, int statusCode, int headerCode) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity)getActivity()).hideLoadDialog();
    }
    private class TemAdapter extends RecyclerView.Adapter<TemViewHolder> {
        ArrayList<TemplateListRespBody.Template> templateListBeans;
        public TemAdapter(ArrayList<TemplateListRespBody.Template> templateListBeans) {
            this.templateListBeans = templateListBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return templateListBeans == null ? 0 : templateListBeans.size();
        }

        public void setTemplateListBeans(ArrayList<TemplateListRespBody.Template> templateListBeans) {
            this.templateListBeans = templateListBeans;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(TemViewHolder holder, int position) {
            holder.bindData(templateListBeans.get(position));
        }

        @Override
        public TemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_select_template_new, parent, false));
        }

    }

    private class TemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        private TextView title;
        TemplateListRespBody.Template mTemplate;

        public TemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void bindData(TemplateListRespBody.Template templateListBean) {
            mTemplate = templateListBean;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The type is wrapped in 【】 before the title, so type "A" with title "B" shows as
            // "【A】B".
            title.setText( "【" + templateListBean.getType() + "】" + templateListBean.getTitle());
        }

        @Override
        public void onClick(View v) {
            LogController.insertLog("event-use-template");
            // With "fromOtherSend" set on the host's intent, the content and type go back to a
            // waiting screen by event; otherwise the whole template is handed to
            // SendTemplateActivity under "templateBean".
            if (getActivity().getIntent().getBooleanExtra("fromOtherSend", false)) {
                ChooseTemplateEvent chooseTemplateEvent = new ChooseTemplateEvent();
                chooseTemplateEvent.setContent(mTemplate.getContent());
                chooseTemplateEvent.setType(mTemplate.getType());
                EventBus.getDefault().post(chooseTemplateEvent);
            } else {
                Intent intent = new Intent(getActivity(), SendTemplateActivity.class);
                intent.putExtra("templateBean", mTemplate);
                startActivity(intent);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // system templates cannot be edited or deleted
            if (getActivity() != null && !mTemplate.getType().contains("系统")) {
                // Uses the loading dialog style; the content layout is set on the window after
                // show, and the buttons are looked up from that window.
                final Dialog myDialog = new Dialog(getActivity(), R.style.progress_dialog_loading);
                myDialog.show();
                myDialog.setCancelable(true);
                myDialog.getWindow().setContentView(R.layout.dialog_select_template_long_click);
                TextView delete = (TextView) myDialog.getWindow().findViewById(R.id.tv_delete);
                TextView edit = (TextView) myDialog.getWindow().findViewById(R.id.tv_edit);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SendTemplateActivity.class);
                        intent.putExtra("templateBean", mTemplate);
                        // Unlike a tap, editing also passes issend false and the type id along
                        // with the template.
                        intent.putExtra("issend", false);
                        intent.putExtra("typeID",(int)templateid);
                        startActivity(intent);
                        myDialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete result returns to this fragment's successResult, which then
                        // reloads the list.
                        MedicalApiManager.getInstance().deleteTemplate(TemplateFragment.this, (int) mTemplate.getId());
                        myDialog.dismiss();
                    }
                });
                // Tapping the dialog's outer layout closes it without any action.
                myDialog.findViewById(R.id.rel_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                // Returning true consumes the long press so no click follows; false for system
                // templates or a detached fragment lets the touch go on as usual.
                return true;
            }
            return false;
        }
    }
}
