/*
 * Adds pull-to-refresh and load-more to RecyclerView by wrapping the caller's adapter and watching
 * raw touch events and scroll state. While the header row is attached, drags feed
 * TimeYHeadView.onMove. On release, if the header reports a refresh, paging is reset and onRefresh
 * fires. When scrolling settles with the last row visible, the footer shows a loading state and
 * onLoadMore fires. Callers end a page load with setloadMoreComplete or setNoMoreData, both of
 * which clear the loading flag, and end a refresh with setReFreshComplete.
 */
package com.welletix.jkyswidget.MyRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a pull-to-refresh header (TimeYHeadView) and a load-more footer
 * (YRecycleViewRefreshFootView), the RecyclerView twin of YExpandableListView. The adapter set here is
 * wrapped so that the header is row 0 and the footer the last row.
 */
public class YRecycleView extends RecyclerView {
    /**
     * Finger travel is halved before it reaches the header, so a 100px drag moves it 50px.
     */
    private static final float DRAG_RATE = 2.0f;
    /**
     * The fixed rows use these negative view types, so the inner adapter's types must avoid -1001
     * and -1002.
     */
    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * isNoMore blocks load-more until setNoMoreData(false) or a refresh clears it. isLoadMoreData
     * is true while a load is in flight and prevents duplicate onLoadMore calls.
     */
    private boolean isNoMore;
    private boolean isLoadMoreData;
    /**
     * -1 means no touch is being tracked; it is reset on any action other than down and move.
     */
    private float mLastY = -1;
    private TimeYHeadView mHeadView;
    private YRecycleViewRefreshFootView loadMoreView;
    private OnRefreshAndLoadMoreListener refreshAndLoadMoreListener;

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public YRecycleView(Context context) {
        this(context, null);
    }

    public YRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeadView = new TimeYHeadView(context);
        loadMoreView = new YRecycleViewRefreshFootView(context);
        // The footer stays hidden until a load begins or setNoMoreData is called.
        loadMoreView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is passed through unwrapped. Otherwise the positions RecyclerView sees
        // are shifted by one for the header.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    public void setRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        refreshAndLoadMoreListener = listener;
    }

    public void setReFreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** Load-more off, and its footer hidden. */
    public void setLoadMoreGone() {
        loadMoreEnabled = false;
        loadMoreView.setVisibility(GONE);
    }

    public void setReFreshComplete() {
        mHeadView.refreshComplete();
    }

    public void setNoMoreData(boolean isNoMore) {
        this.isNoMore = isNoMore;
        isLoadMoreData = false;
        loadMoreView.setVisibility(VISIBLE);
        // Shows the footer even when no load was running, so a no-more state can appear right
        // after a refresh.
        loadMoreView.setState(isNoMore ? YRecycleViewRefreshFootView.STATE_NOMORE : YRecycleViewRefreshFootView.STATE_COMPLETE);
    }

    public void setloadMoreComplete() {
        isLoadMoreData = false;
        loadMoreView.setState(YRecycleViewRefreshFootView.STATE_COMPLETE);
    }

    private boolean isOnTop() {
        // The header is row 0, so it has a parent only while that row is attached.
        return mHeadView.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Starts tracking from the first event seen if no down was recorded.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (pullRefreshEnabled && isOnTop()) {
                    mHeadView.onMove(deltaY / DRAG_RATE);
                    if (mHeadView.getVisibleHeight() > 0 && mHeadView.getStatus() < TimeYHeadView.STATE_REFRESHING) {
                        // Returning false while the header is partly pulled and not yet refreshing
                        // skips super, so the content does not also scroll under the drag.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel or any other action ends the drag; releaseAction decides from the
                // header state whether a refresh starts.
                mLastY = -1;
                if (pullRefreshEnabled && isOnTop() && mHeadView.releaseAction() && refreshAndLoadMoreListener != null) {
                    // A new refresh resets paging: the no-more and loading flags are cleared and
                    // the footer is hidden before onRefresh runs.
                    isNoMore = false;
                    isLoadMoreData = false;
                    loadMoreView.setVisibility(GONE);
                    refreshAndLoadMoreListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** At rest on the last row, asks for more unless a load runs, there is no more, or a refresh runs. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadMoreEnabled || isLoadMoreData || isNoMore
                || refreshAndLoadMoreListener == null || mHeadView.getStatus() >= TimeYHeadView.STATE_REFRESHING) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses are handled. The count includes the header
        // and footer, so with 10 data rows the trigger is last visible position >= 11, which is
        // the footer row.
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            // Set before the listener is called, so a synchronous reply through
            // setloadMoreComplete is not overwritten.
            isLoadMoreData = true;
            loadMoreView.setVisibility(VISIBLE);
            loadMoreView.setState(YRecycleViewRefreshFootView.STATE_LOADING);
            refreshAndLoadMoreListener.onLoadMore();
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /**
     * Position 0 is the header, the last position is the footer, and data row i sits at i+1. The
     * footer row always exists, even while its view is GONE.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Inner change events are forwarded with start+1 to skip the header; moves become a
            // full data-set change.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Plus two for the header and footer, so an empty inner adapter still yields 2 rows.
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? mHeadView : loadMoreView;
                // The header and footer are single views reused across holders, so they are
                // detached from any previous parent before a new holder takes them.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new FixedHolder(view);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fixed rows need no binding. Data rows are bound at position-1, so adapter position 3
            // is inner item 2.
            if (!(holder instanceof FixedHolder)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
