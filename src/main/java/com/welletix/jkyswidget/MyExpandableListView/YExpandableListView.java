/*
 * Adds pull-to-refresh and load-more-at-the-end to an expandable list. setAdapter builds a
 * TimeYHeadView header and a load-more footer, so the enable flags must be set before that call.
 * Touch moves on the top row stretch the header by half the finger travel, and a release past its
 * full height starts a refresh and calls onRefresh. When scrolling stops with the last row
 * visible, onLoadMore runs once, until setloadMoreComplete clears the busy flag or setNoMoreData
 * blocks later loads. Callers end a refresh with setReFreshComplete.
 */
package com.welletix.jkyswidget.MyExpandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.jkyswidget.MyRecycleView.YRecycleViewRefreshFootView;
import com.welletix.jkyswidget.MyRecycleView.TimeYHeadView;

public class YExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener{

    private boolean pullRefreshEnabled=true;//是否启用下拉刷新
    private boolean loadMoreEnabled=true;//是否启用上拉加载更多


    /*滑动*/
    private final static float DRAG_RATE = 2.0f;
    //head view
    private TimeYHeadView mHeadView;
    /**
     * -1 means no finger position is known yet; the touch handler fills it from the first event it
     * sees and sets it back to -1 on release.
     */
    private float mLastY = -1;
    //foot view
    private YRecycleViewRefreshFootView loadMoreView;
    /**
     * These two gate load-more: isLoadMoreData is true from a started load until
     * setloadMoreComplete, and isNoMore blocks loads until a refresh clears it.
     */
    private boolean isNoMore;
    private boolean isLoadMoreData=false;

    private YRecycleView.OnRefreshAndLoadMoreListener refreshAndLoadMoreListener;

    public YExpandableListView(Context context) {
        this(context,null);
    }

    public YExpandableListView(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public YExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view listens to its own scrolling; onScrollStateChanged is the only place that
        // starts load-more, so another scroll listener set later would switch that off.
        this.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The header and footer exist only if their flag was true at this call; later flag changes
        // do not add or remove them.
        if (pullRefreshEnabled){
            mHeadView = new TimeYHeadView(getContext());
            mHeadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.addHeaderView(mHeadView);
        }

        if (loadMoreEnabled){
            loadMoreView = new YRecycleViewRefreshFootView(getContext());
            // The footer starts hidden and is shown only when a load starts or setNoMoreData is
            // called.
            loadMoreView.setVisibility(GONE);
            loadMoreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.addFooterView(loadMoreView);
        }

        super.setAdapter(adapter);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e){

        // With no known last position, the first move measures from this event, so its delta is 0
        // instead of a jump from -1.
        if(mLastY == -1){
            mLastY = e.getRawY();
        }

        switch(e.getAction()){
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // Example: a 40 px downward move on the first row grows the header by 20 px (40 /
                // DRAG_RATE); an upward move shrinks it.
                if (getFirstVisiblePosition() == 0)
                    if (pullRefreshEnabled){
                        mHeadView.onMove(deltaY / DRAG_RATE);
                        // 2: 刷新中
                        if(mHeadView.getVisibleHeight() > 0 && mHeadView.getStatus() < 2){
                            // While the header is open and not refreshing or done, the move is
                            // consumed here and never reaches super, so the list does not scroll
                            // while the header stretches.
                            return false;
                        }
                    }
                break;
            case MotionEvent.ACTION_UP:
                mLastY = -1;
                // The header decides whether the drag went far enough; resetStatus clears the
                // no-more and busy flags before onRefresh, so paging starts again from fresh data.
                if (getFirstVisiblePosition() == 0 && pullRefreshEnabled){
                    if(mHeadView.releaseAction()){
                        if (refreshAndLoadMoreListener!=null){
                            resetStatus();
                            refreshAndLoadMoreListener.onRefresh();
                        }
                    }
                }

                break;
        }
        return super.onTouchEvent(e);
    }

    private void resetStatus(){
        isNoMore=false;
        isLoadMoreData=false;
        if (loadMoreView!=null){
            // INVISIBLE rather than GONE keeps the footer's space in the list.
            loadMoreView.setVisibility(INVISIBLE);
        }
    }

    /***
     * 设置是否已没有更多数据
     * **/
    public void setNoMoreData(boolean isNoMore){
        // loadMoreView exists only if setAdapter ran with load-more enabled.
        this.isNoMore=isNoMore;

        loadMoreView.setVisibility(VISIBLE);
        // 2: 没有更多数据, 1: 加载完成
        int state=this.isNoMore?2:1;
        loadMoreView.setState(state);
    }

    /***
     * 开始加载更多数据
     * */
    private void loadMoreAction(){
        loadMoreView.setVisibility(VISIBLE);
        // 0: 加载中
        loadMoreView.setState(0);
        if (refreshAndLoadMoreListener!=null){
            refreshAndLoadMoreListener.onLoadMore();
        }
    }

    /*仅作为是否加载更多数据的判断！*/
    @Override
    public void onScrollStateChanged(AbsListView view,int scrollState) {
        // Runs only when scrolling comes to rest. The count includes the header and footer rows,
        // so with a header, 10 group and child rows and a footer the count is 12, and a load
        // starts once position 11 is visible.
        if (scrollState==SCROLL_STATE_IDLE){
            //加载更多数据
            if (loadMoreEnabled){
                if(getLastVisiblePosition()==getAdapter().getCount()-1){
                    // No load starts while one is running, after no-more, or while the header is
                    // refreshing or done (status 2 or 3).
                    if (!isLoadMoreData&&!isNoMore){
                        // 2: 刷新中
                        if (mHeadView==null||mHeadView.getStatus()<2){
                            //未加载数据完毕
                            isLoadMoreData=true;
                            loadMoreAction();
                        }
                    }
                }
            }


        }
    }

    @Override
    public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {

    }


    public void setRefreshAndLoadMoreListener(YRecycleView.OnRefreshAndLoadMoreListener refreshAndLoadMoreListener){
        this.refreshAndLoadMoreListener=refreshAndLoadMoreListener;
    }

    /**
     * The header and footer are built from these flags in setAdapter, so only a value set before
     * that call decides whether they exist.
     */
    public void setReFreshEnabled(boolean pullRefreshEnabled){
        this.pullRefreshEnabled=pullRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled){
        this.loadMoreEnabled=loadMoreEnabled;
    }

    /**
     * The header shows its done text, collapses about 200 ms later, and returns to normal 500 ms
     * after that.
     */
    public void setReFreshComplete() {
        mHeadView.refreshComplete();
    }

    /**
     * Starts a refresh with no drag: the header is put into state 2 and opened by its measured
     * height. false is ignored, and nothing happens with refresh disabled or no listener.
     */
    public void setRefreshing(boolean refresh) {
        if (!refresh)
            return;
        if (pullRefreshEnabled&&refreshAndLoadMoreListener!=null){
            // 2: 刷新中
            mHeadView.setState(2);
            mHeadView.onMove(mHeadView.getMeasuredHeight());
            resetStatus();
            refreshAndLoadMoreListener.onRefresh();

        }
    }

    /**
     * Clears only the busy flag, so the next idle stop at the end can load again; isNoMore is left
     * as it is.
     */
    public void setloadMoreComplete(){
        isLoadMoreData=false;
        // 1: 加载完成
        loadMoreView.setState(1);

    }




}
