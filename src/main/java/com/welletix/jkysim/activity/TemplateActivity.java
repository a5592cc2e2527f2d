/*
 * Shows guide templates grouped by type, with one tab and one TemplateFragment per type in a
 * ViewPager. onCreate links the tabs to the pager and requests the type list. successResult sorts
 * the types by sortNum, turns them into TemplateTabData and passes them to adapterValue, which
 * builds the adapter and the custom tab views. A failed or malformed load shows QueryErrorView,
 * whose reload repeats the request. The screen closes when a TemplateListBeanEvent or
 * ChooseTemplateEvent arrives on EventBus.
 */
package com.welletix.jkysim.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welletix.im.model.TemplateTabData;
import com.welletix.im.model.TemplateTypeListRespBody;
import com.welletix.im.model.event.ChooseTemplateEvent;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.jkysim.R;
import com.welletix.jkysim.fragment.TemplateFragment;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.widget.QueryErrorView;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CustomToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TemplateActivity extends com.welletix.jkyswidgetactivity.activity.BaseActivity implements TabLayout.OnTabSelectedListener, QueryErrorView.OnDoListener {
    public final static String TAB_DATAS_KEY = "tabDatasKey";
    CustomToolbar customToolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Tab data from the latest successful type-list load; the add button passes this list to
     * AddTemplateActivity.
     */
    private ArrayList<TemplateTabData> mTabDatas;
    /**
     * Screen width in pixels, read in onCreate and used to size each custom tab view.
     */
    private int screenwidth;
    private QueryErrorView queryErrorView;
    private TextView rightTV;

    /**
     * 更适配值
     *
     * @param mTabDatas
     */
    private void adapterValue(ArrayList<TemplateTabData> mTabDatas) {
        this.mTabDatas = mTabDatas;
        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogController.insertLog("event-send-add-template");
                Intent intentStart = new Intent(TemplateActivity.this, AddTemplateActivity.class);
                // The field is read at click time, so after a reload the newest tab list is the
                // one passed on.
                intentStart.putExtra(TAB_DATAS_KEY, TemplateActivity.this.mTabDatas);
                startActivity(intentStart);
            }
        });
        // A new adapter is built on every load, holding one TemplateFragment per non-null entry.
        // Because tabLayout was linked to viewPager in onCreate, setting the adapter creates the
        // tabs that getTabAt(i) reads below.
        PagerAdapter adapter = new TemplateFragmentAdapter(getSupportFragmentManager(), mTabDatas);
        // Keeps up to three pages on each side of the current page alive, so nearby fragments are
        // not torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < mTabDatas.size(); i++) {
            if (mTabDatas.get(i) != null) {
                View view = LayoutInflater.from(TemplateActivity.this).inflate(R.layout.item_tab_head, tabLayout, false);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Each tab is 22% of the screen width; for example, 1080 px gives (int) 237.6,
                // which is 237 px.
                layoutParams.width = (int) (screenwidth * 0.22);//自己需要直接写数字了
                view.setLayoutParams(layoutParams);
                tabLayout.getTabAt(i).setCustomView(view);
                ((TextView) view.findViewById(R.id.tv_tabname)).setText(mTabDatas.get(i).getTitle());
                // The first tab starts in the selected color used by onTabSelected; the other tabs
                // keep the layout's color until they are selected.
                if (i == 0)
                    ((TextView) view.findViewById(R.id.tv_tabname)).setTextColor(Color.parseColor("#4991fd"));
            }
        }
    }

    private void setTitles(ArrayList<TemplateTabData> mTabDatas) {
        adapterValue(mTabDatas);
    }


    private class TemplateFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Filled in the constructor, so getItem only indexes into this list.
         */
        private ArrayList<TemplateFragment> fragments = new ArrayList<>();

        public TemplateFragmentAdapter(FragmentManager fm, ArrayList<TemplateTabData> templateTabDatas) {
            super(fm);
            if(templateTabDatas!=null) {
                for (int i = 0; i < templateTabDatas.size(); i++) {
                    if(templateTabDatas.get(i)!=null) {
                        fragments.add(TemplateFragment.getInstance(templateTabDatas.get(i).getTid()));
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty because the titles live in the custom tab views set in adapterValue.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_template_main);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenwidth = wm.getDefaultDisplay().getWidth();
        tabLayout = (TabLayout) findViewById(R.id.tab);
        customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        rightTV = (TextView) findViewById(R.id.btn_right_tv);
        customToolbar.setTitle("指导模版");
        rightTV.setText("添加模版");
        queryErrorView = (QueryErrorView)findViewById(R.id.query_error);
        queryErrorView.setListener(this);

        customToolbar.setBackVisble(true, this);
        viewPager = (ViewPager) findViewById(R.id.page_content);
        // The link is made before any adapter exists, so tabs appear only once adapterValue sets
        // one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(TemplateActivity.this);
        // Starts the type-list request; its reply reaches successResult or errorResult.
        showLoadDialog();
        MedicalApiManager.getInstance().getTypeList(TemplateActivity.this);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void successResult(Serializable result, String api, int statusCode, int method) {
        super.successResult(result, api, statusCode, method);
        if (api.equals("api/guide/1.0/md_guide_typeList")) {
            queryErrorView.setVisibility(View.GONE);
            try {
                TemplateTypeListRespBody templateListRespBody = (TemplateTypeListRespBody) result;
                // A null body leaves the error view hidden and the tabs unchanged.
                if (templateListRespBody == null) return;
                List<TemplateTypeListRespBody.TemplateType> list = templateListRespBody.getList();
                // Sorts ascending by sortNum. For sortNums 3 and 1 the compare returns 2, so the
                // type with 1 goes first.
                Collections.sort(list, new Comparator<TemplateTypeListRespBody.TemplateType>() {
                    @Override
                    public int compare(TemplateTypeListRespBody.TemplateType lhs, TemplateTypeListRespBody.TemplateType rhs) {
                        return lhs.getSortNum() - rhs.getSortNum();
                    }
                });

                ArrayList<TemplateTabData> temp = new ArrayList<>();
                for (TemplateTypeListRespBody.TemplateType td : list) {
                    TemplateTabData tempTD = new TemplateTabData();
                    tempTD.setTid(td.getId());
                    tempTD.setTitle(td.getName());
                    temp.add(tempTD);
                }
                setTitles(temp);
            } catch (Exception e) {
                e.printStackTrace();
                queryErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void errorResult(Serializable result, String api, int statusCode, int method) {
        super.errorResult(result, api, statusCode, method);
        if (api.equals("api/guide/1.0/md_guide_typeList")) {
            // Only a failed type-list request shows the error view, whose reload button calls
            // onReload.
            queryErrorView.setVisibility(View.VISIBLE);
        }
    }




    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Custom views exist only after a load, so tabs without one are skipped here and in
        // onTabUnselected.
        if(tab != null && tab.getCustomView()!=null) {
            ((TextView) (tab.getCustomView().findViewById(R.id.tv_tabname))).setTextColor(Color.parseColor("#4991fd"));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if(tab != null && tab.getCustomView()!=null) {
            ((TextView) (tab.getCustomView().findViewById(R.id.tv_tabname))).setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen when a TemplateListBeanEvent arrives. SendTemplateActivity hands that
     * type to EventBus.getDefault().post in send mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TemplateListBeanEvent event) {
        finish();
    }

    /**
     * Any ChooseTemplateEvent closes this screen as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChooseTemplateEvent event) {
        finish();
    }
    @Override
    public void onCancel() {
        // Cancel on the error view behaves like the back key.
        onBackPressed();
    }

    @Override
    public void onReload() {
        // Repeats the onCreate request; on success the adapter and tabs are rebuilt through
        // setTitles.
        showLoadDialog();
        MedicalApiManager.getInstance().getTypeList(this);
    }
}
