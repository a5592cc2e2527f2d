/*
 * Fragment version of the paged list: initView runs from BaseFragment.onCreateView, wires
 * pull-to-refresh and load-more, and calls refresh, so getData first runs while the view is still
 * being created. getData must fetch page mPageIndex and answer through doSuc or doError. Page-1
 * results replace the adapter data, later pages are appended, and mPageIndex grows only after a
 * page that was not the last. The adapter and loadData are private, so subclasses take part only
 * through getAdapter, getData, the click hooks and setRecyclerView.
 */
package com.welletix.jkyswidgetactivity.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.jkysbase.R;

import java.util.List;

/**********************
 * 用于配合服务器一起做分页加载，当数据不足pageSize时，默认不再显示加载结束的提示，
 * 可通过gone设置
 *
 * @param <T>
 */

public abstract class BaseListFragment<T> extends BaseFragment {

    public int mPageIndex = 1;
    protected RecyclerView rvList;
    /**
     * Passed to loadMoreEnd when the last page arrives.
     */
    protected boolean gone = true;
    /**
     * When false, swipeLayout stays null and the refresh gesture is not wired.
     */
    protected boolean isShowRefresh = true;
    protected SwipeRefreshLayout swipeLayout;
    private BaseQuickAdapter mAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_list;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    protected void initView(View view) {
        if (isShowRefresh) {
            swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        initRecyclerView();
        // The first request starts during onCreateView, before onViewCreated runs.
        refresh();
    }

    /**
     * Sets a ScrollSpeedLinearLayoutManger on rvList; a subclass can override this to install
     * another layout manager before the adapter is attached.
     */
    protected void setRecyclerView(RecyclerView view) {
        ScrollSpeedLinearLayoutManger manger = new ScrollSpeedLinearLayoutManger(getActivity());
        rvList.setLayoutManager(manger);
    }

    private void initRecyclerView() {
        setRecyclerView(rvList);
        mAdapter = getAdapter();
        rvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {//上拉刷新
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, rvList);
        // Keeps load-more from firing when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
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
     * The swipe layout is disabled during a request and re-enabled by doSuc or doError.
     */
    private void loadData() {
        if (isShowRefresh) {
            swipeLayout.setEnabled(false);
        }
        getData();
    }

    public abstract void getData();

    /**
     * Resetting to 1 makes the following doSuc replace the list.
     */
    protected void refresh() {
        mPageIndex = 1;
        loadData();
    }

    /**
     * Example with pageSize 15: page 1 returns 15 items, so they become the data and mPageIndex
     * becomes 2; page 2 returns null, so nothing is appended and loadMoreEnd stops paging.
     */
    public void doSuc(List<T> list, int pageSize) {
        // Also checks swipeLayout itself, so this works even when isShowRefresh was changed after
        // initView.
        if (isShowRefresh && swipeLayout != null) {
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
        if (list == null || list.size() < pageSize) {//最后一页
            mAdapter.loadMoreEnd(gone);
        } else {
            mPageIndex++;
        }
    }

    /**
     * hasMore alone decides whether paging ends; a null list on a later page adds nothing.
     */
    public void doSuc(List<T> list, boolean hasMore) {
        if (isShowRefresh && swipeLayout != null) {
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
     * The failed page keeps its index, so load-more retries the same page.
     */
    protected void doError(Throwable e) {
        if (isShowRefresh) {

            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
        mAdapter.loadMoreFail();
        defOnError(e);
    }
}
