/*
 * Paged grid screen: a BaseQuickAdapter is shown in a GridLayoutManager with spanCount columns and
 * filled one page at a time. initView wires pull-to-refresh to refresh and load-more to loadData,
 * then starts the first load at once. The subclass's getData fetches page mPageIndex and must
 * answer with one of the doSuc overloads or with doError, which restore the swipe and load-more
 * states. mPageIndex grows only after a page that was not the last, so it always names the next
 * page to fetch.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.jkysbase.R;

import java.util.List;

public abstract class BaseGridActivity<T> extends BaseToolbarActivity {

    /********************
     * 下一页
     ********************/
    public int mPageIndex = 1;
    public RecyclerView rvList;
    /**
     * Passed to loadMoreEnd; false here keeps the end-of-list footer visible after the last page.
     */
    protected boolean gone = false;
    /**
     * When false, swipeLayout is never assigned, and every use of it is guarded by this flag.
     */
    protected boolean isShowRefresh = true;
    public BaseQuickAdapter mAdapter;
    SwipeRefreshLayout swipeLayout;

    /**
     * Column count, read once in initRecyclerView, so a subclass must set it before initView runs.
     */
    protected int spanCount = 2;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_list;
    }


    public int getPageIndex() {
        return mPageIndex;
    }

    protected boolean isPage() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        if (isShowRefresh) {
            swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        // Works on the rvList field set just above.
        initRecyclerView(rvList);
        // The first page is requested right away, before any user action.
        refresh();
    }

    protected void initRecyclerView(RecyclerView view) {
        GridLayoutManager gld = new GridLayoutManager(this, spanCount);
        rvList.setLayoutManager(gld);
        mAdapter = getAdapter();
        rvList.setAdapter(mAdapter);

        // A subclass returning false gets a grid with no load-more listener, filled only by
        // refresh.
        if (isPage()) {
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {//上拉刷新
                @Override
                public void onLoadMoreRequested() {
                    loadData();
                }
            }, rvList);
            // Keeps load-more from firing when the first page does not fill the screen.
            mAdapter.disableLoadMoreIfNotFullPage();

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
     * The swipe layout is disabled so a pull cannot start a second request while this one is in
     * flight; doSuc and doError enable it again.
     */
    protected void loadData() {
        if (isShowRefresh) {
            swipeLayout.setEnabled(false);
        }
        getData();
    }

    public abstract void getData();

    /**
     * Resetting to 1 makes the next doSuc replace the list instead of appending to it.
     */
    protected void refresh() {
        mPageIndex = 1;
        loadData();
    }

    /**
     * Example with pageSize 20: page 1 returns 20 items, so they replace the data and mPageIndex
     * becomes 2; page 2 returns 7, so they are appended, loadMoreEnd is called and mPageIndex
     * stays 2.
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
            mAdapter.addData(list);
        }
        if (list.size() < pageSize) {//最后一页
            mAdapter.loadMoreEnd(gone);
        } else {
            mPageIndex++;
        }
    }

    /**
     * Same flow as the pageSize overload, with the server's hasMore flag deciding the last page
     * instead of a short list.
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
            mAdapter.addData(list);
        }
        if (!hasMore) {//最后一页
            mAdapter.loadMoreEnd(gone);
        } else {
            mPageIndex++;
        }
    }

    /**
     * mPageIndex is not advanced on failure, so a retry through load-more requests the same page
     * again.
     */
    protected void doError(Throwable e) {
        if (isShowRefresh) {

            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
        mAdapter.loadMoreFail();
        defOnError(e);
    }

    /**
     * Supplies the toolbar title that BaseToolbarActivity sets during onCreate.
     */
    public abstract String getNewTitle();
}
