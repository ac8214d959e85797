/*
 * Wraps a header/footer grid in a pull-to-refresh layout and lays a loading view over its bottom
 * edge, so one widget offers both pull-to-refresh and load-on-scroll-end. A pull, or startRefresh,
 * is passed on to the PullRefreshListener. onScroll records whether the last rows are in view, and
 * when scrolling stops there triggerAutoLoad shows the loading view and calls the
 * AutoLoadingListener. loadState then blocks further auto-loads until completeRefresh posts a
 * message that hides the spinner and loading view and sets loadState back to 0.
 */
package com.mitera.bradelia.views.swipe.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.HeaderFooterGridView;

public class SwipeRefreshGridView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private final static int[] colorSchemeResources = {
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
    };
    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterGridView gridView;
    private PullRefreshListener pullRefreshListener;
    private AutoLoadingListener autoLoadingListener;
    private View loadingView;
    private Context context;
    // 0 = idle, 1 = auto-loading in progress
    private int loadState = 0;
    private boolean isBottomReached;
    /**
     * Bound to the main looper, so refresh and completion requests from any thread touch views on
     * the UI thread. Message 1 shows the spinner and runs onRefresh, and message 2 ends both kinds
     * of loading.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                    break;
                case 2:
                    swipeRefreshLayout.setRefreshing(false);
                    loadState = 0;
                    loadingView.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public SwipeRefreshGridView(Context context) {
        super(context);
        this.context = context;
        initViews(null);
    }

    public SwipeRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(layoutParams);
        // The same attrs that reach this RelativeLayout are also given to the inner grid, so grid
        // attributes set in XML take effect on it.
        gridView = new HeaderFooterGridView(context, attrs);
        gridView.setOverScrollMode(OVER_SCROLL_NEVER);
        gridView.setOnScrollListener(this);
        swipeRefreshLayout.addView(gridView);
        addView(swipeRefreshLayout);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, it has no layout params until addView gives it default
        // RelativeLayout ones, so the cast below relies on addView running first.
        loadingView = inflater.inflate(R.layout.view_auto_load, null);
        addView(loadingView);
        LayoutParams params = (LayoutParams) loadingView.getLayoutParams();
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(GONE);
    }


    public HeaderFooterGridView getRefreshableView() {
        return gridView;
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setOnPullRefreshListener(PullRefreshListener listener) {
        pullRefreshListener = listener;
        if (pullRefreshListener != null) {
            // The swipe gesture is enabled only while a listener is set; clearing the listener
            // also disables pulling.
            swipeRefreshLayout.setColorSchemeResources(colorSchemeResources);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    public void setOnAutoLoadingListener(AutoLoadingListener listener) {
        autoLoadingListener = listener;
        if (autoLoadingListener == null) {
            loadingView.setVisibility(GONE);
        }
    }

    public void startRefresh() {
        // The spinner appears and the listener fires 500 ms later, when message 1 is handled.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onRefresh() {
        if (pullRefreshListener != null) {
            pullRefreshListener.onRefreshTriggered();
        }
    }

    /**
     * A refresh or auto-load has finished: the spinner and the loading view go away, and the next
     * auto-load may start.
     */
    public void completeRefresh() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Callers check autoLoadingListener for null before calling. While loadState is 1, repeat
     * triggers are ignored until completeRefresh resets it.
     */
    private void triggerAutoLoad() {
        if (loadState == 0) {
            loadState = 1;
            loadingView.setVisibility(VISIBLE);
            autoLoadingListener.onAutoLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (autoLoadingListener != null) {
            // Loading starts only when the scroll settles, using the bottom flag last set by
            // onScroll.
            if (scrollState == SCROLL_STATE_IDLE && isBottomReached) {
                triggerAutoLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (autoLoadingListener != null) {
            // The test counts the bottom as reached one row early: with 20 items, first 15 and 4
            // visible, 19 >= 19 is true. An empty grid (total 0) never counts as reached.
            isBottomReached = (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1));
        }
    }

    public interface PullRefreshListener {
        public void onRefreshTriggered();
    }


    public interface AutoLoadingListener {
        public void onAutoLoad();
    }

}
