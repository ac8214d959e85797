/*
 * Wraps a ListView in a SwipeRefreshLayout and lays a loading view over its bottom, acting as the
 * list's own scroll listener. A pull or startRefresh calls the pull listener. When the list comes
 * to rest with its last rows showing, the auto-loading listener is asked for more, and the loading
 * flag blocks further requests. completeRefresh must be called once data arrives, since only it
 * clears that flag, hides the loading view and stops the spinner.
 */
package com.mitera.bradelia.views.swipe.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;

/**
 * A ListView in a SwipeRefreshLayout: pulling down refreshes, reaching the bottom loads more (with a
 * loading view at the bottom), as SwipeRefreshGridView does for grids.
 */
public class SwipeRefreshListView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Told when the user pulls the list down (the screens name it onPullRefresh, onRefresh or
     * onRequestJobs).
     */
    public interface OnPullRefreshListener {
        /**
         * The defaults chain onPullRefresh to onRefresh to onRequestJobs, so a listener that
         * overrides any one of them is reached by the call to onPullRefresh.
         */
        default void onPullRefresh() {
            onRefresh();
        }

        default void onRefresh() {
            onRequestJobs();
        }

        default void onRequestJobs() {
        }
    }

    /**
     * Told when the list reaches its bottom (the screens name it onLoadMore, onAutoLoad or
     * onAutoLoading); a screen that loads pages also refreshes on a pull.
     */
    public interface OnAutoLoadingListener extends OnPullRefreshListener {
        /**
         * Chained the same way: onLoadMore reaches whichever of onAutoLoad or onAutoLoading the
         * listener overrides.
         */
        default void onLoadMore() {
            onAutoLoad();
        }

        default void onAutoLoad() {
            onAutoLoading();
        }

        default void onAutoLoading() {
        }
    }

    /** The colours of the refresh spinner, for every SwipeRefreshLayout of the app. */
    public static final int[] COLOR_SCHEME = {R.color.app_green, R.color.app_green_dark, R.color.light_green};

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private final View loadingView;
    private OnPullRefreshListener pullRefreshListener;
    private OnAutoLoadingListener autoLoadingListener;
    /**
     * Set when a load-more request starts and cleared only by completeRefresh, so at most one
     * request is outstanding.
     */
    private boolean loading;
    /**
     * Updated on every scroll callback and read when scrolling stops.
     */
    private boolean bottomReached;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The pull gesture stays off until a pull listener is set.
        swipeRefreshLayout.setEnabled(false);
        // The inner list is built from the same attributes as this layout, so list attributes
        // written on this view in XML take effect on it.
        listView = new ListView(context, attrs);
        // Drops the id the list would take from the shared attributes, so only the outer view
        // carries it.
        listView.setId(View.NO_ID);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        listView.setOnScrollListener(this);
        swipeRefreshLayout.addView(listView);
        addView(swipeRefreshLayout);
        loadingView = LayoutInflater.from(context).inflate(R.layout.view_auto_load, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // Added after the refresh layout, so it is drawn on top of the list.
        addView(loadingView, params);
        loadingView.setVisibility(GONE);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        listView.addHeaderView(view);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        listView.addHeaderView(view, data, isSelectable);
    }

    public void addFooterView(View view) {
        listView.addFooterView(view);
    }

    /** A null listener turns the pull gesture off. */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
        // The gesture is enabled only with a listener, and this view, not the caller's listener,
        // is what the refresh layout calls.
        swipeRefreshLayout.setEnabled(listener != null);
        swipeRefreshLayout.setOnRefreshListener(listener != null ? this : null);
    }

    public void setOnAutoLoadingListener(OnAutoLoadingListener listener) {
        autoLoadingListener = listener;
        // With no listener, any loading view still showing is hidden; the loading flag is left as
        // it is.
        if (listener == null) {
            loadingView.setVisibility(GONE);
        }
    }

    /** Shows the spinner and refreshes, as a pull does. */
    public void startRefresh() {
        // Posted so that it runs on the main thread after the current work and can be called
        // before layout or from another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // Calls the pull listener directly; setRefreshing does not call onRefresh.
                onRefresh();
            }
        });
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void doAutoRefresh() {
        startRefresh();
    }

    @Override
    public void onRefresh() {
        if (pullRefreshListener != null) {
            pullRefreshListener.onPullRefresh();
        }
    }

    /** A refresh or load has finished: spinner and loading view go away. */
    public void completeRefresh() {
        // Clearing the flag lets the next stop at the bottom ask for more again.
        loading = false;
        loadingView.setVisibility(GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void stopRefresh() {
        completeRefresh();
    }

    public void onRefreshComplete() {
        completeRefresh();
    }

    public void refreshComplete() {
        completeRefresh();
    }

    public void doComplete() {
        completeRefresh();
    }

    public void finishRefresh() {
        completeRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only once scrolling has come to rest at the bottom and no load is running, so a
        // single fling triggers one request.
        if (autoLoadingListener != null && scrollState == SCROLL_STATE_IDLE && bottomReached && !loading) {
            // Set before the listener runs, so a fast second idle callback cannot start a second
            // load.
            loading = true;
            loadingView.setVisibility(VISIBLE);
            autoLoadingListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts as the bottom within one row of the end: with 20 rows, first visible row 15 and 4
        // rows visible, 19 >= 19 holds. An empty list never counts.
        bottomReached = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }
}
