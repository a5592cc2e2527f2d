/*
 * Fetches a list of health prescriptions from the server and shows each one as an image row that
 * opens a web page when tapped. onCreate sets up the toolbar, attaches an empty adapter and starts
 * the request, with this activity as the callback. successResult picks out that request by its
 * callback path, hands the copied list to the adapter and hides the error view. errorResult shows
 * the error view, and its reload button repeats the same request. Any HealthRecipePojo posted on
 * the default EventBus closes the page.
 */
package com.welletix.jkysim.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welletix.action.OpenActionUtil;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.im.model.HealthRecipeResult;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkysim.R;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.widget.QueryErrorView;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.activity.SailerWebActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 健康处方列表页
 */

public class HealthRecipeActivity extends com.welletix.jkyswidgetactivity.activity.BaseActivity implements QueryErrorView.OnDoListener {

    RecyclerView rvHealthRecipe;
    CustomToolbar titleToolbar;
    HealthRecipeAdapte healthRecipeAdapte;
    QueryErrorView queryErrorView;
    /**
     * Row image height in pixels, set to 280/750 of the screen width. Multiplying before dividing
     * keeps integer precision: a 1080 px wide screen gives 302400 / 750 = 403.
     */
    private int reHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus drops its reference to this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_healthrecipe);
        titleToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        rvHealthRecipe = (RecyclerView) findViewById(R.id.rv_health_recipe);
        titleToolbar.setTitle("健康处方");
        titleToolbar.setBackVisble(true, this);
        rvHealthRecipe.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data, which getItemCount reports as zero rows, so the list stays empty
        // until successResult supplies data.
        healthRecipeAdapte = new HealthRecipeAdapte(null);
        rvHealthRecipe.setAdapter(healthRecipeAdapte);
        queryErrorView = (QueryErrorView) findViewById(R.id.query_error);
        queryErrorView.setListener(this);
        // The outcome arrives later through successResult or errorResult, which both match on the
        // request's callback path.
        MedicalApiManager.getInstance().getHealthRecipelists(this);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = DeviceUtil.getScreenW();
        // RecipeHolder reads this value in its constructor, so it has to be set before the first
        // row is created.
        reHeight = 280 * width / 750;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class HealthRecipeAdapte extends RecyclerView.Adapter<RecipeHolder> {
        private ArrayList<HealthRecipePojo> mRecipeDatas;

        public HealthRecipeAdapte(ArrayList<HealthRecipePojo> mRecipeDatas) {
            this.mRecipeDatas = mRecipeDatas;
        }

        @Override
        public RecipeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecipeHolder(LayoutInflater.from(HealthRecipeActivity.this).inflate(R.layout.item_healthrecipe, parent, false));
        }

        @Override
        public int getItemCount() {
            // Null data counts as an empty list, so the RecyclerView can ask for a count before
            // any response has arrived.
            return mRecipeDatas == null ? 0 : mRecipeDatas.size();
        }

        /**
         * Only swaps the reference and does not notify the RecyclerView. Callers must call
         * notifyDataSetChanged afterwards, as setHealthRecipeDatas does.
         */
        public void setmRecipeDatas(ArrayList<HealthRecipePojo> mRecipeDatas) {
            this.mRecipeDatas = mRecipeDatas;
        }

        @Override
        public void onBindViewHolder(RecipeHolder holder, int position) {
            holder.setItemObj(mRecipeDatas.get(position));
        }
    }

    /**
     * Runs on the main thread for every HealthRecipePojo posted to the default bus, whatever its
     * contents, and closes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthRecipePojo healthRecipePojo) {
        // 关闭当前页面
        this.finish();
    }

    private class RecipeHolder extends RecyclerView.ViewHolder {
        public ImageView ivMain;

        public RecipeHolder(View itemView) {
            super(itemView);
            ivMain = (ImageView) itemView.findViewById(R.id.iv_item_main);
            ViewGroup.LayoutParams params = ivMain.getLayoutParams();
            // Changes the layout params only when the height differs, which avoids a needless
            // layout pass for each new holder.
            if(reHeight != params.height){
                params.height = reHeight;
                ivMain.setLayoutParams(params);
            }

        }

        public void setItemObj(final HealthRecipePojo recipeData) {

            // A failed load shows the placeholder centred without stretching. A loaded image is
            // stretched to fill the fixed-height box.
            ViewTarget<ImageView, Drawable> viewTarget = new ViewTarget<ImageView, Drawable>(ivMain) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ivMain.setImageResource(R.drawable.app_defalut_new);
                    ivMain.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    ivMain.setImageDrawable(resource);
                    ivMain.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            };
            OpenActionUtil.loadImage(HealthRecipeActivity.this, recipeData.getListImg(), viewTarget, R.drawable.app_defalut_new);
            // The listener is replaced on every bind so it captures this row's recipeData. A
            // recycled holder therefore never opens the id of a previous row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, SailerWebActivity.class);
                    // The page URL is the H5 base path, then the prescription page, then the row's
                    // id as a query parameter.
                    intent.putExtra(SailerActionHandler.PageToUrl, CommonProxyImpl.getCommonProxy().getH5_PATH()+ "collection/chufang/index.html?inApp=true&id=" + recipeData.getId());
                    startActivity(intent);
                    LogController.insertLog("event-recipe-detail");
                }
            });

        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onReload() {
        // Repeats the original request. Its result again arrives through successResult or
        // errorResult.
        MedicalApiManager.getInstance().getHealthRecipelists(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-recipe");
    }

    @Override
    public void errorResult(Serializable data, String callBackUrl, int errorCode, int resultType) {
        super.errorResult(data, callBackUrl, errorCode, resultType);
        // Only a failure of the list request makes the error view visible. Other failures go only
        // to the base class.
        if (callBackUrl.equals("api/guide/1.0/md_health_guide")) {
            queryErrorView.setVisibility(View.VISIBLE);
        }
    }




    @Override
    public void successResult(Serializable data, String callBackUrl, int connetNumber, int resultType) {
        super.successResult(data, callBackUrl, connetNumber, resultType);
        if (callBackUrl.equals("api/guide/1.0/md_health_guide")) {
            HealthRecipeResult healthRecipelists = (HealthRecipeResult) data;
            if (healthRecipelists != null) {
                // Copies the returned collection into a new ArrayList, which the adapter keeps as
                // its data.
                ArrayList<HealthRecipePojo> resultList = new ArrayList<>(healthRecipelists.getResult());
                setHealthRecipeDatas(resultList);
            }
        }
    }

    private void setHealthRecipeDatas(ArrayList<HealthRecipePojo> healthRecipes) {
        // Hides any error view left visible by an earlier failure, so a successful reload shows
        // the list again.
        queryErrorView.setVisibility(View.GONE);
        healthRecipeAdapte.setmRecipeDatas(healthRecipes);
        healthRecipeAdapte.notifyDataSetChanged();
    }


}
