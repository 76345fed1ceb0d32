/*
 * Calls LoadMoreListener.loadMore when scrolling comes to rest with the last row visible. The view
 * is its own scroll listener, so setting another scroll listener stops these calls.
 */
package com.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its LoadMoreListener for more rows when the user has scrolled to the last
 * item and the scrolling stops.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadMoreListener {
        void loadMore();
    }

    private LoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs a non-empty list whose last position, footers included, is on screen: with 20
        // rows, a last visible position of 19 triggers it. Each stop at the bottom calls loadMore
        // again.
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            loadMoreListener.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
