/*
 * Wraps a ListView with a tappable header row and a tappable footer row, both plain text views.
 * Tapping the header marks a refresh as running and calls onRefresh. Tapping the footer, or coming
 * to rest at the last row, calls onLoadMore through loadMore while pull-load is on. Each busy flag
 * blocks repeat calls until the caller ends it with stopRefresh or stopLoadMore, which also
 * restore the idle text.
 */
package com.ixrelor.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header (tap it to refresh; it shows the last refresh time) and a load-more
 * footer: with pull-load on, reaching the end of the list, or tapping the footer, asks for the next
 * page. The header is the list's first row, so item positions are one above the data index.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context, "下拉刷新");
        footer = row(context, "查看更多");
        // Both rows are added before any adapter is set and count among the list's rows, so
        // getCount includes them.
        addHeaderView(header);
        addFooterView(footer);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a listener and no refresh already running; the flag stays set until
                // stopRefresh.
                if (listener != null && !refreshing) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    listener.onRefresh();
                }
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        setOnScrollListener(this);
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setText(text);
        return view;
    }

    private void loadMore() {
        // Needs a listener, pull-load turned on (it is off by default) and no load already
        // running.
        if (listener != null && pullLoadEnable && !loadingMore) {
            loadingMore = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setHeaderGone() {
        header.setVisibility(View.GONE);
    }

    public void setFooterGone() {
        footer.setVisibility(View.GONE);
    }

    public void setFooterVisable() {
        footer.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("下拉刷新");
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("查看更多");
    }

    /**
     * Replaces the header text until the next refresh tap or stopRefresh changes it again.
     */
    public void setRefreshTime(String time) {
        header.setText("上次刷新：" + time);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer row: with 20
        // data rows there are 22 positions, and coming to rest with position 21 visible asks for
        // more.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
