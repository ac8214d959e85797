/*
 * Wraps a vertical RecyclerView in a SwipeRefreshLayout inside this FrameLayout and routes two
 * gestures to listeners. A pull is reported by the layout to onRefresh, which forwards it to the
 * pull listener. A downward scroll that hits the bottom is turned by the scroll listener into one
 * load-more call. Both paths share the loading flag and the adapter wrapper's load state.
 * finishRefresh must be called when the work ends, or no further load-more is raised.
 */
package com.mitera.bradelia.views.swipe.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A RecyclerView in a SwipeRefreshLayout: pulling down refreshes, reaching the bottom loads more,
 * with a loading row at the end of the list (SwipeRefreshRecyclerAdapter wraps the adapter).
 */
public class SwipeRefreshRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    /** Told when the user pulls the list down (the screens name it onPullRefresh or onRefresh). */
    public interface OnPullRefreshListener {
        /**
         * Callers use onPullRefresh, whose default forwards to onRefresh, which does nothing by
         * default, so an implementation overrides either one.
         */
        default void onPullRefresh() {
            onRefresh();
        }

        default void onRefresh() {
        }
    }

    public interface PullRefreshListener extends OnPullRefreshListener {
    }

    /** Told when the list reaches its end (the screens name it onLoadMore or onAutoLoad). */
    public interface OnAutoLoadingListener {
        /**
         * Same pattern as the pull listener: onLoadMore is what gets called, and by default it
         * forwards to onAutoLoad.
         */
        default void onLoadMore() {
            onAutoLoad();
        }

        default void onAutoLoad() {
        }
    }

    public interface LoadMoreListener extends OnAutoLoadingListener {
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private SwipeRefreshRecyclerAdapter adapterWrapper;
    private OnPullRefreshListener pullRefreshListener;
    private OnAutoLoadingListener autoLoadingListener;
    /**
     * Set when a load-more starts and cleared only by finishRefresh, so one arrival at the bottom
     * raises a single onLoadMore however many scroll events follow.
     */
    private boolean loading;

    public SwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // Pulling stays off until a pull listener is set.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView);
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a downward scroll that leaves the list unable to scroll further down starts
                // a load, and only when no load is already running.
                if (autoLoadingListener != null && !loading && dy > 0 && !view.canScrollVertically(1)) {
                    loading = true;
                    // The wrapper is told before the listener runs, so a listener that finishes at
                    // once still leaves the state that finishRefresh sets.
                    if (adapterWrapper != null) adapterWrapper.setLoadState(1);
                    autoLoadingListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshRecyclerAdapter getAdapterWrapper() {
        return adapterWrapper;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call makes a new wrapper around the given adapter; until the first call
        // getAdapterWrapper returns null and the state and notify calls skip the wrapper.
        adapterWrapper = new SwipeRefreshRecyclerAdapter(getContext(), adapter);
        recyclerView.setAdapter(adapterWrapper);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
        // A null listener disables the pull gesture and detaches this as the layout's refresh
        // listener.
        swipeRefreshLayout.setEnabled(listener != null);
        swipeRefreshLayout.setOnRefreshListener(listener != null ? this : null);
    }

    public void setOnAutoLoadingListener(OnAutoLoadingListener listener) {
        autoLoadingListener = listener;
    }

    @Override
    public void onRefresh() {
        if (pullRefreshListener != null) pullRefreshListener.onPullRefresh();
    }

    public void startRefresh() {
        // setRefreshing(true) only shows the spinner and does not notify the layout's listener, so
        // onRefresh is called here directly.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void refresh() {
        startRefresh();
    }

    /** A refresh or load has finished. */
    public void finishRefresh() {
        // Clearing loading lets the next arrival at the bottom load again; the spinner and the
        // wrapper's state are reset whichever kind of work ended.
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (adapterWrapper != null) adapterWrapper.setLoadState(0);
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    public void completeLoading() {
        finishRefresh();
    }

    public void notifyDataChanged() {
        // Notifies the wrapper rather than the inner adapter; before setAdapter it does nothing.
        if (adapterWrapper != null) adapterWrapper.notifyDataSetChanged();
    }

    public void notifyAdapterChanged() {
        notifyDataChanged();
    }
}
