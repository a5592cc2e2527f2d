/*
 * Paged vertical list screen that follows the same refresh and load-more cycle as the grid version
 * but uses ScrollSpeedLinearLayoutManger. initView wires pull-to-refresh, builds the adapter and
 * requests page 1. The subclass's getData answers through a doSuc overload or doError, and page-1
 * results replace the data while later pages are appended. Unlike the grid version, load-more can
 * be switched off with isDisableLoadMore, a null list is accepted, and the end footer is hidden by
 * default because gone is true.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.jkysbase.R;
import com.welletix.jkysbase.ZernToast;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseToolbarActivity {

    /********************
     * 下一页
     ********************/
    public int mPageIndex = 1;
    public RecyclerView rvList;
    /**
     * Passed to loadMoreEnd; true hides the load-more footer once the last page has arrived.
     */
    protected boolean gone = true;
    protected boolean isShowRefresh = true;
    /**
     * Read once in initRecyclerView, so it must be set before initView runs.
     */
    protected boolean isDisableLoadMore = false;
    protected BaseQuickAdapter mAdapter;
    protected SwipeRefreshLayout swipeLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_list;
    }


    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (isShowRefresh) {
            swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        initRecyclerView(rvList);
        // The first page is requested as soon as the views are wired.
        refresh();
    }

    protected void initRecyclerView(RecyclerView view) {
        ScrollSpeedLinearLayoutManger manger = new ScrollSpeedLinearLayoutManger(this);
        rvList.setLayoutManager(manger);
        mAdapter = getAdapter();
        rvList.setAdapter(mAdapter);
        if (!isDisableLoadMore) {
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {//上拉刷新
                @Override
                public void onLoadMoreRequested() {
                    loadData();
                }
            }, rvList);
            // Keeps load-more from firing when the first page does not fill the screen.
            mAdapter.disableLoadMoreIfNotFullPage();
        } else {
            // With no load-more listener, the adapter is still bound to rvList explicitly.
            mAdapter.bindToRecyclerView(rvList);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemClick(adapter, view, position);

            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                itemChildClick(adapter, view, position);
            }
        });
    }

    public abstract BaseQuickAdapter getAdapter();

    public abstract void itemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void itemChildClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Disables pull-to-refresh while a request runs; doSuc and doError enable it again.
     */
    protected void loadData() {
        if (isShowRefresh) {
            swipeLayout.setEnabled(false);
        }
        getData();
    }

    public abstract void getData();

    /**
     * Resetting to 1 makes the next doSuc replace the data instead of appending.
     */
    protected void refresh() {
        mPageIndex = 1;
        loadData();
    }

    /**
     * Example with pageSize 10: page 3 returns 4 items, so they are appended and paging ends with
     * mPageIndex still 3; a null list on a later page appends nothing and also ends paging.
     */
    public void doSuc(List<T> list, int pageSize) {
        if (isShowRefresh) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }

        mAdapter.loadMoreComplete();
        if (mPageIndex == 1) {
            mAdapter.setNewData(list);
        } else {
            if (list != null) {
                mAdapter.addData(list);
            }
        }
        // A null list counts as a short page, so paging stops instead of asking for the same page
        // again.
        if (list == null || list.size() < pageSize) {//最后一页
            mAdapter.loadMoreEnd(gone);
        } else {
            mPageIndex++;
        }
    }
    /**
     * A null list on a later page appends nothing, while paging continues as long as hasMore is
     * true.
     */
    public void doSuc(List<T> list, boolean hasMore) {
        if (isShowRefresh) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }

        mAdapter.loadMoreComplete();
        if (mPageIndex == 1) {
            mAdapter.setNewData(list);
        } else {
            if (list != null) {
                mAdapter.addData(list);
            }
        }
        if (!hasMore) {//最后一页
            mAdapter.loadMoreEnd(gone);
        } else {
            mPageIndex++;
        }
    }
    /**
     * Only clears the loading indicators and may end paging; the adapter data and mPageIndex are
     * left unchanged, so the caller must update them itself.
     */
    public void doSuc(boolean hasMore
    ) {
        if (isShowRefresh) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }

        mAdapter.loadMoreComplete();
        if (!hasMore) {//最后一页
            mAdapter.loadMoreEnd(gone);
        }
    }

    /**
     * mPageIndex is left as it was, so a retry fetches the same page.
     */
    protected void doError(Throwable e) {
        if (isShowRefresh) {

            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
        mAdapter.loadMoreFail();
        defOnError(e);
    }

    public abstract String getNewTitle();

    /**
     * Shows content as a toast using the inherited context field.
     */
    public void toast(String content) {
        ZernToast.showToast(this.context, content);
    }

}
